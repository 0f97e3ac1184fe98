/*
 * Wraps a DownloadedFragment as a DialogInterface.OnClickListener. Each click's dialog and button
 * index go unchanged to the static dispatchReorderConfirm.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;

public final class DownloadedFragmentDialogClickListener implements DialogInterface.OnClickListener {
  private final DownloadedFragment fragment;

  private DownloadedFragmentDialogClickListener(DownloadedFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(DownloadedFragment fragment) {
    return new DownloadedFragmentDialogClickListener(fragment);
  }

  @java.lang.Override
  public void onClick(DialogInterface dialog, int which) {
    // The button index is passed through as received, so deciding which button was pressed happens
    // entirely in dispatchReorderConfirm.
    DownloadedFragment.dispatchReorderConfirm(fragment, dialog, which);
  }
}
