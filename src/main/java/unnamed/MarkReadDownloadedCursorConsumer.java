package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;

/**
 * Binds the downloaded mark-as-read dialog so each emitted Cursor reaches its dispatchDataLoaded.
 * A value that is not a Cursor fails the cast.
 */
public final class MarkReadDownloadedCursorConsumer
  implements ValueConsumer {

  private final DownloadedMarkAsReadChapterListDialogFragment instance;

  private MarkReadDownloadedCursorConsumer(final DownloadedMarkAsReadChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final DownloadedMarkAsReadChapterListDialogFragment instance) {
    return new MarkReadDownloadedCursorConsumer(instance);
  }

  @Override
  public void accept(final Object v) {
    DownloadedMarkAsReadChapterListDialogFragment.dispatchDataLoaded(instance, (Cursor)v);
  }
}
