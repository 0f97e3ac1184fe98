/*
 * Adapts a NABInfoDialog to DialogInterface.OnClickListener: each click calls the static
 * NABInfoDialog.okClicked with the stored dialog, the clicked DialogInterface and the button
 * index.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.dialogs.NABInfoDialog;

public final class InfoDialogClickListener implements DialogInterface.OnClickListener {
    private final NABInfoDialog dialog;

    private InfoDialogClickListener(NABInfoDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnClickListener create(NABInfoDialog dialog) {
        return new InfoDialogClickListener(dialog);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NABInfoDialog.okClicked(this.dialog, dialog, which);
    }
}
