/*
 * Delivers the Boolean emitted to this RxJava Action1 to the static
 * DeleteChapterListDialogFragment.dispatchDeleteFinished, along with the dialog fragment captured
 * at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;
import rx.functions.Action1;

public final class DeleteDialogBooleanConsumer
  implements Action1 {

  private final DeleteChapterListDialogFragment instance;

  private DeleteDialogBooleanConsumer(final DeleteChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final DeleteChapterListDialogFragment instance) {
    return new DeleteDialogBooleanConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    // The cast lets null through but rejects any non-Boolean value with ClassCastException.
    DeleteChapterListDialogFragment.dispatchDeleteFinished(instance, (java.lang.Boolean)v);
  }
}
