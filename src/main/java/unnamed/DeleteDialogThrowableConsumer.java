/*
 * Stateless RxJava Action1 that hands each Throwable to the static
 * DeleteChapterListDialogFragment.reportLoadError; because it captures nothing, create gives every
 * caller the same single instance.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;
import rx.functions.Action1;

public final class DeleteDialogThrowableConsumer
  implements Action1 {

  private static final DeleteDialogThrowableConsumer INSTANCE = new DeleteDialogThrowableConsumer();

  private DeleteDialogThrowableConsumer() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    DeleteChapterListDialogFragment.reportLoadError((java.lang.Throwable)v);
  }
}
