/*
 * A shared Action1 with no state that casts each delivered value to Throwable and passes it to
 * DownloadedFragment.handleError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;
import rx.functions.Action1;

public final class DownloadedFragmentErrorHandler implements Action1 {
  /**
   * Built once when the class loads and returned to every caller, because it captures nothing.
   */
  private static final DownloadedFragmentErrorHandler instance = new DownloadedFragmentErrorHandler();

  private DownloadedFragmentErrorHandler() {
  }

  public static Action1 getInstance() {
    return instance;
  }

  @java.lang.Override
  public void call(Object o) {
    DownloadedFragment.handleError((java.lang.Throwable)o );
  }
}
