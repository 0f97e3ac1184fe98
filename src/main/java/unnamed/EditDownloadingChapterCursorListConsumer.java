package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

/**
 * The cursor is captured at creation and paired with the list delivered later, so applyChapters
 * receives both in one call.
 */
public final class EditDownloadingChapterCursorListConsumer implements ValueAction {
  private final EditDownloadingChapterDialogFragment fragment;
  private final Cursor cursor;

  private EditDownloadingChapterCursorListConsumer(EditDownloadingChapterDialogFragment fragment,
      Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static ValueAction create(EditDownloadingChapterDialogFragment fragment, Cursor cursor) {
    return new EditDownloadingChapterCursorListConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    EditDownloadingChapterDialogFragment.applyChapters(fragment, cursor, (java.util.List)o );
  }
}
