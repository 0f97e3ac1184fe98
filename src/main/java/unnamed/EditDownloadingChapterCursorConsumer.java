package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

/**
 * Forwards the delivered Cursor to onCursorLoaded unchanged; this class neither reads nor closes
 * it.
 */
public final class EditDownloadingChapterCursorConsumer implements ValueAction {
  private final EditDownloadingChapterDialogFragment fragment;

  private EditDownloadingChapterCursorConsumer(EditDownloadingChapterDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static ValueAction create(EditDownloadingChapterDialogFragment fragment) {
    return new EditDownloadingChapterCursorConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    EditDownloadingChapterDialogFragment.onCursorLoaded(fragment, (android.database.Cursor)o );
  }
}
