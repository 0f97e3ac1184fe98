/*
 * Dialog fragment that shows a rating prompt with an optional icon, a title, a message and three
 * buttons. It reports the user's choice through a Callback. configure must be called before the
 * dialog is created, because onCreateDialog and every button or cancel handler read the fields and
 * listener it sets. Positive, neutral and negative clicks, as well as cancellation, each map to
 * one Callback method.
 */
package com.zalsavel.mangarock.android.app.ratememaybe;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import unnamed.AlertDialogHelper;
import android.support.v7.app.AlertDialog;

public class RateMeMaybeFragment extends DialogFragment implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener {

    private Callback listener;
    private int icon;
    private String title;
    private String message;
    private String positiveText;
    private String neutralText;
    private String negativeText;

    /**
     * Only stores values on the instance, and must precede showing the dialog. A null listener
     * causes a NullPointerException on the first click or cancel.
     */
    public void configure(int icon, String title, String message, String positiveText,
                          String neutralText, String negativeText, Callback listener) {
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.neutralText = neutralText;
        this.negativeText = negativeText;

        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = AlertDialogHelper.createBuilder(getContext());
        // 0 means no icon, since resource id 0 is never valid.
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, this);
        builder.setNeutralButton(neutralText, this);
        builder.setNegativeButton(negativeText, this);

        // Cancel is reported separately from the three buttons, e.g. for a back press or a touch
        // outside the dialog.
        builder.setOnCancelListener(this);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancelled();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Button ids other than the three handled ones are ignored.
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                listener.onPositive();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                listener.onNeutral();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                listener.onNegative();
        }
    }

    public interface Callback {
        void onPositive();

        void onNeutral();

        void onNegative();

        void onCancelled();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // For a retained fragment, the dismiss message is cleared so that destroying the view
        // during a configuration change does not dismiss the dialog.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }
}
