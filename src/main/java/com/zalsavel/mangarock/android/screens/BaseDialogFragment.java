/*
 * Provides a base dialog fragment on RxDialogFragment that keeps at most one progress dialog and
 * dismisses it on detach. It sets a window animation on its dialog once the activity is created
 * and can remove itself through BaseActivity. callback is a public hook for dismiss notification
 * that this class never invokes.
 */
package com.zalsavel.mangarock.android.screens;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.FragmentActivity;

import com.trello.rxlifecycle.components.support.RxDialogFragment;
import android.support.v7.app.AlertDialog;


public class BaseDialogFragment extends RxDialogFragment {
    private ProgressDialog progressDialog;
    public DismissCallback callback;

    public AlertDialog.Builder createAlertBuilder() {
        return new AlertDialog.Builder(getContext(), android.support.design.R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    /**
     * Display progress with title and message.
     *
     * @param titleId Progress's title string id.
     * @param msgId   Progress's message string id.
     */
    public void showProgressById(int titleId, int msgId) {
        showProgressByIdCancelable(titleId, msgId, false);
    }

    public void showProgressByIdCancelable(int titleId, int msgId, boolean cancelable) {
        // An id of 0 or below becomes a null title or message.
        String title = titleId > 0 ? getString(titleId) : null;
        String msg = msgId > 0 ? getString(msgId) : null;
        showProgress(title, msg, cancelable);
    }

    /**
     * Returns the old reference when there is no activity or it is finishing. The cancelable flag
     * only sets cancel-on-touch-outside.
     */
    public Dialog showProgress(CharSequence title, CharSequence msg, boolean cancelable) {
        dismissProgress();
        if (getActivity() == null || getActivity().isFinishing()) {
            return progressDialog;
        }
        progressDialog = new ProgressDialog(getActivity(), com.mikepenz.materialize.R.style.MaterialBaseTheme_Light_Dialog);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Try to hide current displayed progress.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Acts only when the host is a BaseActivity; passing true also pops the top back stack entry.
     * With any other host it does nothing.
     */
    public void removeFromActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).removeFragment(this, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super so the dialog already exists; it assumes getDialog() is not null.
        getDialog().getWindow().getAttributes().windowAnimations = com.zalsavel.mangarock.android.app.R.style.DialogAnimation;
    }

    @Override
    public void onDetach() {
        dismissProgress();
        super.onDetach();
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
