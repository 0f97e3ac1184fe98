/*
 * Sends each Throwable received by this RxJava Action1 to the static
 * DeleteChapterListDialogFragment.dispatchDeleteError, along with the fragment captured when
 * create was called. The error therefore reaches that specific dialog instance.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;
import rx.functions.Action1;

public final class DeleteDialogErrorHandler
  implements Action1 {

  private final DeleteChapterListDialogFragment instance;

  private DeleteDialogErrorHandler(final DeleteChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final DeleteChapterListDialogFragment instance) {
    return new DeleteDialogErrorHandler(instance);
  }

  @Override
  public void call(final Object v) {
    DeleteChapterListDialogFragment.dispatchDeleteError(instance, (java.lang.Throwable)v);
  }
}
