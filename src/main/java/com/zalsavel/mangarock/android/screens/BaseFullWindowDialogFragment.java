/*
 * Shows a dialog fragment in the full-window app dialog style and stretches its window to fill the
 * screen when it starts. One optional listener is told after the fragment detaches.
 */
package com.zalsavel.mangarock.android.screens;

import android.app.Dialog;
import android.os.Bundle;

import com.zalsavel.mangarock.android.app.R;

public class BaseFullWindowDialogFragment extends BaseDialogFragment {
    private BaseFullWindowDialogFragment.OnDetachListener onDetachListener;

    public BaseFullWindowDialogFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before onCreateDialog builds the dialog.
        this.setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.AppDialog_FullWindow);
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        // getDialog returns null when the fragment is embedded rather than shown as a dialog. -1
        // is MATCH_PARENT for both width and height.
        if (dialog != null) {
            dialog.getWindow().setLayout(-1, -1);
        }

    }

    public void onDetach() {
        super.onDetach();
        // The listener runs after the base detach work has finished.
        if (this.onDetachListener != null) {
            this.onDetachListener.onDetached();
        }

    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    public void setOnDetachListener(BaseFullWindowDialogFragment.OnDetachListener onDetachListener) {
        this.onDetachListener = onDetachListener;
    }

    public interface OnDetachListener {
        void onDetached();
    }
}
