/*
 * Wraps an EditDownloadedMangaDialogFragment as a DialogInterface.OnClickListener. Each click's
 * dialog and button index are forwarded to the static onDeleteClickCallback.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadedMangaDialogFragment;

public final class EditDownloadedMangaDialogClickListener implements DialogInterface.OnClickListener {
  private final EditDownloadedMangaDialogFragment fragment;

  private EditDownloadedMangaDialogClickListener(EditDownloadedMangaDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(EditDownloadedMangaDialogFragment fragment) {
    return new EditDownloadedMangaDialogClickListener(fragment);
  }

  @java.lang.Override
  public void onClick(DialogInterface dialog, int which) {
    // The dialog and the which index pass through unchanged, so the callback decides how to act on
    // the button that was pressed.
    EditDownloadedMangaDialogFragment.onDeleteClickCallback(fragment, dialog, which);
  }
}
