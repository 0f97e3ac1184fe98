/*
 * Adapts a DownloadingChapterFragment to OnDetachListener. Each onDetached call passes the
 * captured fragment to the static reload.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;

public final class DownloadingChapterActionCallback implements BaseFullWindowDialogFragment.OnDetachListener {
  private final DownloadingChapterFragment fragment;

  private DownloadingChapterActionCallback(DownloadingChapterFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Each call makes a fresh listener for one fragment. It is exposed only through the
   * OnDetachListener type.
   */
  public static BaseFullWindowDialogFragment.OnDetachListener create(DownloadingChapterFragment fragment) {
    return new DownloadingChapterActionCallback(fragment);
  }

  @java.lang.Override
  public void onDetached() {
    DownloadingChapterFragment.reload(fragment );
  }
}
