/*
 * Error dialog that shows a message with a single OK button and optionally tells a Listener when
 * the button is pressed. The button's click listener comes from ErrorDialogClickListener and
 * reaches the private onOk through the static okClicked bridge.
 */
package com.zalsavel.mangarock.android.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseDialogFragment;

import unnamed.ErrorDialogClickListener;
import android.support.v7.app.AlertDialog;

public class NABErrorDialog extends BaseDialogFragment {

    private String message;
    private Listener listener;

    public static NABErrorDialog newInstance(String message, Listener listener) {
        NABErrorDialog dialog = new NABErrorDialog();
        dialog.message = message;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = createAlertBuilder();
        builder.setMessage(message)
                .setPositiveButton(R.string.common_Ok, ErrorDialogClickListener.create(this));
        return builder.create();
    }

    /**
     * Dismisses before calling onOk, so the dialog is closed even when no listener was given.
     */
    private void onOk(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (listener != null) {
            listener.onOk();
        }
    }

    /**
     * Static bridge that lets the external click listener reach the private onOk handler of this
     * instance.
     */
    public static void okClicked(NABErrorDialog fragment, DialogInterface dialog, int which) {
        fragment.onOk(dialog, which);
    }

    public interface Listener {
        void onOk();
    }
}
