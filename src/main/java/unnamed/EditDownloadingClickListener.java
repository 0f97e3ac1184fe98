/*
 * Routes a dialog button click to the fragment's static onDeleteConfirmed. It forwards the dialog
 * and the which value unchanged, along with the fragment captured at creation. The private
 * constructor leaves create as the only way to build one.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;


public final class EditDownloadingClickListener implements DialogInterface.OnClickListener {
  private final EditDownloadingMangaDialogFragment fragment;

  private EditDownloadingClickListener(EditDownloadingMangaDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(EditDownloadingMangaDialogFragment fragment) {
    return new EditDownloadingClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditDownloadingMangaDialogFragment.onDeleteConfirmed(fragment, dialog, which);
  }
}
