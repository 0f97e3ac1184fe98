/*
 * An Action1 bound to a DownloadingMangaFragment that passes each emitted value, as a Cursor, to
 * onQueueCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

public final class DownloadingMangaCursorConsumer implements Action1 {
  private final DownloadingMangaFragment fragment;

  private DownloadingMangaCursorConsumer(DownloadingMangaFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(DownloadingMangaFragment fragment) {
    return new DownloadingMangaCursorConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // The value is cast to android.database.Cursor, so an emission of any other type throws
    // ClassCastException.
    DownloadingMangaFragment.onQueueCallback(fragment, (android.database.Cursor)o );
  }
}
