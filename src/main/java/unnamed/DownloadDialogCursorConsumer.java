/*
 * Passes each Cursor emitted to this RxJava Action1 to the static
 * DownloadChapterListDialogFragment.dispatchDataLoaded, along with the dialog fragment given to
 * create.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;
import rx.functions.Action1;

public final class DownloadDialogCursorConsumer
  implements Action1 {

  private final DownloadChapterListDialogFragment instance;

  private DownloadDialogCursorConsumer(final DownloadChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final DownloadChapterListDialogFragment instance) {
    return new DownloadDialogCursorConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    // A value that is not a Cursor fails the cast here with ClassCastException.
    DownloadChapterListDialogFragment.dispatchDataLoaded(instance, (Cursor)v);
  }
}
