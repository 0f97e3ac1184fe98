/*
 * Adapts a NABErrorDialog to DialogInterface.OnClickListener: each click calls the static
 * NABErrorDialog.okClicked with the stored dialog, the clicked DialogInterface and the button
 * index.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.dialogs.NABErrorDialog;

public final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    private final NABErrorDialog dialog;

    private ErrorDialogClickListener(NABErrorDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(NABErrorDialog dialog) {
        return new ErrorDialogClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NABErrorDialog.okClicked(this.dialog, dialog, which);
    }
}
