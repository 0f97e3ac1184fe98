/*
 * Wraps an EditDownloadingChapterDialogFragment as a DialogInterface.OnClickListener. Each click's
 * dialog and button index go unchanged to the static onDeleteConfirmed.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

public final class EditDownloadingChapterDialogClickListener implements DialogInterface.OnClickListener {
  private final EditDownloadingChapterDialogFragment fragment;

  private EditDownloadingChapterDialogClickListener(EditDownloadingChapterDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(EditDownloadingChapterDialogFragment fragment) {
    return new EditDownloadingChapterDialogClickListener(fragment);
  }

  @java.lang.Override
  public void onClick(DialogInterface dialog, int which) {
    // The button index is not checked here, so every button of the dialog reaches
    // onDeleteConfirmed.
    EditDownloadingChapterDialogFragment.onDeleteConfirmed(fragment, dialog, which);
  }
}
