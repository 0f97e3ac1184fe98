/*
 * Passes each Cursor emitted to this RxJava Action1 to the static
 * DownloadedMarkAsReadChapterListDialogFragment.dispatchDataLoaded, together with the dialog
 * fragment given to create, so the loaded data reaches that specific dialog.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;
import rx.functions.Action1;

public final class MarkReadDownloadedCursorConsumer
  implements Action1 {

  private final DownloadedMarkAsReadChapterListDialogFragment instance;

  private MarkReadDownloadedCursorConsumer(final DownloadedMarkAsReadChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final DownloadedMarkAsReadChapterListDialogFragment instance) {
    return new MarkReadDownloadedCursorConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    // A value that is not a Cursor fails the cast before dispatch.
    DownloadedMarkAsReadChapterListDialogFragment.dispatchDataLoaded(instance, (Cursor)v);
  }
}
