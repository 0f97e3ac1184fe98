package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;

/**
 * Implements Source.Callback rather than ValueAction; the delivered object is cast to Sink and
 * passed, with the captured cursor, to onBuildCallback.
 */
public final class DownloadingChapterCursorChapterSetConsumer implements Source.Callback {
  private final DownloadingChapterFragment fragment;
  private final Cursor cursor;

  private DownloadingChapterCursorChapterSetConsumer(DownloadingChapterFragment fragment,
      Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Source.Callback create(DownloadingChapterFragment fragment, Cursor cursor) {
    return new DownloadingChapterCursorChapterSetConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    DownloadingChapterFragment.onBuildCallback(fragment, cursor, (Sink)o );
  }
}
