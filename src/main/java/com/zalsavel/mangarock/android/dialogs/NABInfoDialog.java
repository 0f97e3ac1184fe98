/*
 * Informational dialog with a title, a message and one OK button. The click listener built by
 * InfoDialogClickListener reaches the private onOk through the static okClicked bridge. Pressing
 * OK dismisses the dialog and notifies the callback inherited from BaseDialogFragment, if one is
 * set.
 */
package com.zalsavel.mangarock.android.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseDialogFragment;

import unnamed.InfoDialogClickListener;
import android.support.v7.app.AlertDialog;

public class NABInfoDialog extends BaseDialogFragment {

    private String title, message;

    public static NABInfoDialog newInstance(String title, String message) {
        NABInfoDialog dialog = new NABInfoDialog();
        dialog.title = title;
        dialog.message = message;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = createAlertBuilder();
        builder.setTitle(title);
        builder.setMessage(message)
                .setPositiveButton(R.string.common_Ok, InfoDialogClickListener.create(this));
        return builder.create();
    }

    /**
     * The callback field is inherited from BaseDialogFragment. onDismiss is called only when it is
     * non-null, and only after the dialog has been dismissed.
     */
    private void onOk(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (callback != null) {
            callback.onDismiss();
        }
    }

    public static void okClicked(NABInfoDialog fragment, DialogInterface dialog, int which) {
        fragment.onOk(dialog, which);
    }
}
