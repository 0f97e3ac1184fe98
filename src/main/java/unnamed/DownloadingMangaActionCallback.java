/*
 * Adapts a DownloadingMangaFragment to OnDetachListener. Each onDetached call passes the captured
 * fragment to the static reloadCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;

public final class DownloadingMangaActionCallback implements BaseFullWindowDialogFragment.OnDetachListener {
  private final DownloadingMangaFragment fragment;

  private DownloadingMangaActionCallback(DownloadingMangaFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Returns a new listener per call, typed as the interface, so callers never see this class.
   */
  public static BaseFullWindowDialogFragment.OnDetachListener create(DownloadingMangaFragment fragment) {
    return new DownloadingMangaActionCallback(fragment);
  }

  @java.lang.Override
  public void onDetached() {
    DownloadingMangaFragment.reloadCallback(fragment );
  }
}
