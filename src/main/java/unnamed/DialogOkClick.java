/*
 * Turns a dialog button click into a call to RemovedMangaDialogs.onRemovedDialogOk, passing the
 * activity captured at creation along with the dialog and the button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class DialogOkClick implements DialogInterface.OnClickListener {
  private final BaseActivity activity;

  private DialogOkClick(BaseActivity activity) {
    this.activity = activity;
  }

  public static DialogInterface.OnClickListener create(BaseActivity activity) {
    return new DialogOkClick(activity);
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    RemovedMangaDialogs.onRemovedDialogOk(activity, dialog, which);
  }
}
