/*
 * Adapts a NABConfirmDialog to DialogInterface.OnClickListener for the negative button: a click
 * calls the static NABConfirmDialog.negativeClicked with the stored dialog, the clicked
 * DialogInterface and the button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.dialogs.NABConfirmDialog;

public final class ConfirmDialogNegativeListener implements DialogInterface.OnClickListener {
    private final NABConfirmDialog dialog;

    private ConfirmDialogNegativeListener(NABConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(NABConfirmDialog dialog) {
        return new ConfirmDialogNegativeListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NABConfirmDialog.negativeClicked(this.dialog, dialog, which);
    }
}
