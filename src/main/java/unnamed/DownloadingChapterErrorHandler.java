/*
 * A single shared Action1 that forwards any emitted Throwable to
 * DownloadingChapterFragment.logLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;
import rx.functions.Action1;

public final class DownloadingChapterErrorHandler implements Action1 {
  /**
   * Created eagerly and reused, since the handler keeps no per-fragment state.
   */
  private static final DownloadingChapterErrorHandler instance = new DownloadingChapterErrorHandler();

  private DownloadingChapterErrorHandler() {
  }

  public static Action1 getInstance() {
    return instance;
  }

  @java.lang.Override
  public void call(Object o) {
    DownloadingChapterFragment.logLoadError((java.lang.Throwable)o );
  }
}
