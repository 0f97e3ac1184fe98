/*
 * Holds a fragment and a cursor fixed at creation. It passes them, with the List emitted later, to
 * DownloadingMangaFragment.onListCallback.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

public final class DownloadingMangaCursorListConsumer implements Action1 {
  private final DownloadingMangaFragment fragment;
  private final Cursor cursor;

  private DownloadingMangaCursorListConsumer(DownloadingMangaFragment fragment, Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Action1 create(DownloadingMangaFragment fragment, Cursor cursor) {
    return new DownloadingMangaCursorListConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    // The cursor comes from construction and the list from the emission. A non-List value fails at
    // this cast.
    DownloadingMangaFragment.onListCallback(fragment, cursor, (java.util.List)o );
  }
}
