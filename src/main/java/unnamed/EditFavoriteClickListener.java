/*
 * Routes a dialog button click to the fragment's static handleConfirm. It forwards the dialog and
 * the which value unchanged, along with the fragment captured at creation.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;


public final class EditFavoriteClickListener implements DialogInterface.OnClickListener {
  private final EditFavoriteDialogFragment fragment;

  private EditFavoriteClickListener(EditFavoriteDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static DialogInterface.OnClickListener create(EditFavoriteDialogFragment fragment) {
    return new EditFavoriteClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EditFavoriteDialogFragment.handleConfirm(fragment, dialog, which);
  }
}
