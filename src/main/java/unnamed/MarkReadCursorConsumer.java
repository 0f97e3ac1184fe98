/*
 * Passes each Cursor emitted to this RxJava Action1 to the static
 * MarkAsReadChapterListDialogFragment.dispatchDataLoaded, along with the dialog fragment captured
 * by create; each create call makes a new consumer.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

public final class MarkReadCursorConsumer
  implements Action1 {

  private final MarkAsReadChapterListDialogFragment instance;

  private MarkReadCursorConsumer(final MarkAsReadChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final MarkAsReadChapterListDialogFragment instance) {
    return new MarkReadCursorConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    // A value that is not a Cursor fails the cast with ClassCastException.
    MarkAsReadChapterListDialogFragment.dispatchDataLoaded(instance, (Cursor)v);
  }
}
