package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;

/**
 * Holds no state, so one shared instance serves every subscriber, and the private constructor
 * keeps it single.
 */
public final class DownloadedFragmentErrorHandler implements ValueAction {
  private static final DownloadedFragmentErrorHandler instance = new DownloadedFragmentErrorHandler();

  private DownloadedFragmentErrorHandler() {
  }

  public static ValueAction getInstance() {
    return instance;
  }

  @java.lang.Override
  public void call(Object o) {
    DownloadedFragment.handleError((java.lang.Throwable)o );
  }
}
