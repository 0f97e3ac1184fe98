package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

/**
 * Implements Source.Callback rather than ValueAction; the delivered object is cast to Sink and
 * passed, with the captured cursor, to fillChapterList.
 */
public final class EditDownloadingChapterCursorChapterSetConsumer implements Source.Callback {
  private final EditDownloadingChapterDialogFragment fragment;
  private final Cursor cursor;

  private EditDownloadingChapterCursorChapterSetConsumer(
      EditDownloadingChapterDialogFragment fragment, Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Source.Callback create(EditDownloadingChapterDialogFragment fragment, Cursor cursor) {
    return new EditDownloadingChapterCursorChapterSetConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    EditDownloadingChapterDialogFragment.fillChapterList(fragment, cursor, (Sink)o );
  }
}
