package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

/**
 * Binds the mark-as-read dialog so each emitted Cursor reaches its dispatchDataLoaded. A value
 * that is not a Cursor fails the cast.
 */
public final class MarkReadCursorConsumer
  implements ValueConsumer {

  private final MarkAsReadChapterListDialogFragment instance;

  private MarkReadCursorConsumer(final MarkAsReadChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final MarkAsReadChapterListDialogFragment instance) {
    return new MarkReadCursorConsumer(instance);
  }

  @Override
  public void accept(final Object v) {
    MarkAsReadChapterListDialogFragment.dispatchDataLoaded(instance, (Cursor)v);
  }
}
