/*
 * Turns a View click into a call to the static
 * DownloadChapterListDialogFragment.dispatchOpenMainTab, passing the BaseActivity captured by
 * create and the clicked view. Unlike the other click listeners here, it binds an activity rather
 * than a fragment.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

public final class DownloadDialogClickListener
  implements View.OnClickListener {

  private final BaseActivity instance;

  private DownloadDialogClickListener(final BaseActivity instance) {
    this.instance = instance;
  }

  public static View.OnClickListener create(final BaseActivity instance) {
    return new DownloadDialogClickListener(instance);
  }

  @Override
  public void onClick(final android.view.View v) {
    DownloadChapterListDialogFragment.dispatchOpenMainTab(instance, v);
  }
}
