/*
 * Adapts a DownloadedFragment to the OnDetachListener interface. When onDetached fires, the
 * captured fragment is handed to the fragment's static dispatchRefresh.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;

public final class DownloadedFragmentActionCallback implements BaseFullWindowDialogFragment.OnDetachListener {
  private final DownloadedFragment fragment;

  private DownloadedFragmentActionCallback(DownloadedFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each call builds a new listener bound to one fragment. It is returned as the interface type,
   * so callers depend only on OnDetachListener.
   */
  public static BaseFullWindowDialogFragment.OnDetachListener create(DownloadedFragment fragment) {
    return new DownloadedFragmentActionCallback(fragment);
  }

  @java.lang.Override
  public void onDetached() {
    DownloadedFragment.dispatchRefresh(fragment );
  }
}
