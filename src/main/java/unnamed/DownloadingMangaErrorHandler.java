/*
 * A single shared Action1 that forwards any emitted Throwable to
 * DownloadingMangaFragment.logLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;
import rx.functions.Action1;

public final class DownloadingMangaErrorHandler implements Action1 {
  /**
   * Built once when the class loads and handed to every caller, because it captures no state.
   */
  private static final DownloadingMangaErrorHandler instance = new DownloadingMangaErrorHandler();

  private DownloadingMangaErrorHandler() {
  }

  public static Action1 getInstance() {
    return instance;
  }

  @java.lang.Override
  public void call(Object o) {
    DownloadingMangaFragment.logLoadError((java.lang.Throwable)o );
  }
}
