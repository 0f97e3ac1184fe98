/*
 * Stateless RxJava Action1 that forwards each Throwable to the static
 * DeleteChapterListDialogFragment.reportLoadFailure; create returns one shared instance, because
 * no fragment is bound.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;
import rx.functions.Action1;

public final class DeleteDialogErrorLogger
  implements Action1 {

  private static final DeleteDialogErrorLogger INSTANCE = new DeleteDialogErrorLogger();

  private DeleteDialogErrorLogger() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    DeleteChapterListDialogFragment.reportLoadFailure((java.lang.Throwable)v);
  }
}
