package unnamed;

import android.database.Cursor;
import rx.Observable;
import rx.Subscriber;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;

/**
 * Implements Observable.OnSubscribe rather than Action1; the delivered object is cast to
 * Subscriber and passed, with the captured cursor, to onBuildCallback.
 */
public final class DownloadingChapterCursorChapterSetConsumer implements Observable.OnSubscribe {
  private final DownloadingChapterFragment fragment;
  private final Cursor cursor;

  private DownloadingChapterCursorChapterSetConsumer(DownloadingChapterFragment fragment,
      Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Observable.OnSubscribe create(DownloadingChapterFragment fragment, Cursor cursor) {
    return new DownloadingChapterCursorChapterSetConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    DownloadingChapterFragment.onBuildCallback(fragment, cursor, (Subscriber)o );
  }
}
