/*
 * Yes/no confirmation dialog that reports the outcome to an optional Listener. newInstance fills
 * the fields directly on the new fragment. Button clicks reach the private handlers through
 * listener objects built by ConfirmDialogPositiveListener and ConfirmDialogNegativeListener, which
 * call the static positiveClicked and negativeClicked bridges. Each handler dismisses the dialog
 * before notifying the listener.
 */
package com.zalsavel.mangarock.android.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zalsavel.mangarock.android.screens.BaseDialogFragment;

import unnamed.ConfirmDialogNegativeListener;
import unnamed.ConfirmDialogPositiveListener;
import android.support.v7.app.AlertDialog;

public class NABConfirmDialog extends BaseDialogFragment {

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private Listener listener;

    public static NABConfirmDialog newInstance(String title, String message, String positiveText,
                                               String negativeText, Listener listener) {
        NABConfirmDialog dialog = new NABConfirmDialog();
        dialog.title = title;
        dialog.message = message;
        dialog.positiveText = positiveText;
        dialog.negativeText = negativeText;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the light panel theme with the normal dialog style.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_Panel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = createAlertBuilder();
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, ConfirmDialogPositiveListener.create(this))
                .setNegativeButton(negativeText, ConfirmDialogNegativeListener.create(this));
        return builder.create();
    }

    /**
     * Dismisses first, then calls onConfirmed. A null listener makes the click only close the
     * dialog.
     */
    private void onPositive(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onConfirmed();
        }
    }

    /**
     * Mirrors onPositive but calls onDeclined.
     */
    private void onNegative(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onDeclined();
        }
    }

    /**
     * Static entry points that let the separate listener objects reach the private handlers of a
     * given fragment instance.
     */
    public static void positiveClicked(NABConfirmDialog fragment,
                                       DialogInterface dialog, int which) {
        fragment.onPositive(dialog, which);
    }

    public static void negativeClicked(NABConfirmDialog fragment,
                                       DialogInterface dialog, int which) {
        fragment.onNegative(dialog, which);
    }

    public interface Listener {
        void onConfirmed();

        void onDeclined();
    }
}
