package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;

/**
 * Forwards the delivered Cursor to onCursorCallback unchanged; this class neither reads nor closes
 * it.
 */
public final class DownloadingChapterCursorConsumer implements ValueAction {
  private final DownloadingChapterFragment fragment;

  private DownloadingChapterCursorConsumer(DownloadingChapterFragment fragment) {
    this.fragment = fragment;
  }

  public static ValueAction create(DownloadingChapterFragment fragment) {
    return new DownloadingChapterCursorConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    DownloadingChapterFragment.onCursorCallback(fragment, (android.database.Cursor)o );
  }
}
