/*
 * Adapts a NABConfirmDialog to DialogInterface.OnClickListener for the positive button: a click
 * calls the static NABConfirmDialog.positiveClicked with the stored dialog, the clicked
 * DialogInterface and the button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.dialogs.NABConfirmDialog;

public final class ConfirmDialogPositiveListener implements DialogInterface.OnClickListener {
    private final NABConfirmDialog dialog;

    private ConfirmDialogPositiveListener(NABConfirmDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(NABConfirmDialog dialog) {
        return new ConfirmDialogPositiveListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NABConfirmDialog.positiveClicked(this.dialog, dialog, which);
    }
}
