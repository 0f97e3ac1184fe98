/*
 * Gives screen fragments a shared progress dialog, an AppCompat alert builder, helpers that start
 * activities with Serializable extras packed into a bundle, and optional screen tracking on start.
 * The show methods create the progress dialog on first use, dismissProgressDialog hides it between
 * uses, and onDetach dismisses and drops it. As an RxFragment it also offers lifecycle binding to
 * subclasses.
 */
package com.zalsavel.mangarock.android.screens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.R;
import android.support.v4.app.FragmentActivity;

import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.Logger;
import android.support.v7.app.AlertDialog;

public class BaseFragment extends RxFragment {
    /**
     * A single instance serves every show call, so settings from an earlier call, such as its
     * message, carry over unless replaced.
     */
    private ProgressDialog progressDialog;
    public Logger logger = Logger.getInstance();

    public BaseFragment() {
    }

    /**
     * Uses the AppCompat light alert theme, taken from the design support library's resources.
     */
    public AlertDialog.Builder createDialogBuilder() {
        return new AlertDialog.Builder(this.getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    /**
     * Does nothing while the activity is finishing. A message of 0 keeps the reused dialog's
     * previous text. Example: show with a message id, hide, then show with 0, and the earlier text
     * appears again.
     */
    public void showProgressDialogWithMessage(int title, int message, boolean cancelable) {
        FragmentActivity activity = this.getActivity();
        if (!activity.isFinishing()) {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(activity);
            }

            if (message != 0) {
                this.progressDialog.setMessage(this.getText(message));
            }

            this.progressDialog.setCancelable(cancelable);
            this.progressDialog.show();
        }
    }

    public void showProgressDialogWithText(CharSequence title, CharSequence message, boolean cancelable) {
        FragmentActivity activity = this.getActivity();
        if (!activity.isFinishing()) {
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(activity);
            }

            // A null message is passed through. An empty message keeps the previous text. Touching
            // outside never cancels this dialog.
            if (message == null || message.length() != 0) {
                this.progressDialog.setMessage(message);
            }

            this.progressDialog.setCancelable(cancelable);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

    /**
     * Not cancelable by the user.
     */
    public void showProgressDialog(int title, int message) {
        this.showProgressDialogWithMessage(title, message, false);
    }

    /**
     * Cancelable with back, but not by touching outside.
     */
    public void showProgressDialogText(CharSequence title, CharSequence message) {
        FragmentActivity activity = this.getActivity();
        this.showProgressDialogWithText(title, message, true);
    }

    /**
     * hide keeps the dialog object so the next show call can reuse it.
     */
    public void dismissProgressDialog() {
        this.logger.debugWithTag(this.getClass().getSimpleName(), "dismissProgressDialog");
        if (this.progressDialog != null) {
            this.progressDialog.hide();
        }

    }

    /**
     * The extras are packed into a bundle by AppUtils.newBundle before the activity starts.
     */
    public void startActivityWithExtras(Class<? extends Activity> activity, Serializable... extras) {
        Intent intent = new Intent(this.getActivity(), activity);
        intent.putExtras(AppUtils.newBundle(extras));
        this.startActivity(intent);
    }

    public void startActivityForResultWithExtras(int requestCode, Class<? extends Activity> activity, Serializable... extras) {
        Intent intent = new Intent(this.getActivity(), activity);
        intent.putExtras(AppUtils.newBundle(extras));
        this.startActivityForResult(intent, requestCode);
    }

    /**
     * Dismisses and drops the dialog before detaching so it does not outlive the activity window.
     * The next show call then creates a new one.
     */
    @Override
    public void onDetach() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        super.onDetach();
    }

    /**
     * When tracking is enabled, the screen is tracked by class name on every start. It stays off
     * unless a subclass overrides isScreenTrackingEnabled.
     */
    public void onStart() {
        super.onStart();
        if (this.isScreenTrackingEnabled()) {
            AppUtils.trackScreen(this.getClass().getSimpleName());
        }

    }

    protected boolean isScreenTrackingEnabled() {
        return false;
    }
}
