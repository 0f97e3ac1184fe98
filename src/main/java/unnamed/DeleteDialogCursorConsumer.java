/*
 * Passes each Cursor emitted to this RxJava Action1 to the static
 * DeleteChapterListDialogFragment.dispatchDataLoaded, together with the dialog fragment given to
 * create; each create call makes a new consumer per fragment.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;
import rx.functions.Action1;

public final class DeleteDialogCursorConsumer
  implements Action1 {

  private final DeleteChapterListDialogFragment instance;

  private DeleteDialogCursorConsumer(final DeleteChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final DeleteChapterListDialogFragment instance) {
    return new DeleteDialogCursorConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    // A value that is not a Cursor fails the cast before dispatch.
    DeleteChapterListDialogFragment.dispatchDataLoaded(instance, (Cursor)v);
  }
}
