/*
 * Runs the email-and-password sign-in screen. It validates both fields and signs in through Parse,
 * and for a verified account it registers this device with the user repository before finishing
 * with RESULT_OK. If registration fails with RecentLimitException, an unlink dialog appears:
 * confirming unlinks the device and completes the login, while cancelling logs the user out, as
 * does any other failure. The same screen hosts a reusable forgot-password dialog and launches
 * sign-up for a result. A non-cancelable progress dialog covers each network step and is dismissed
 * by that step's result handler. The private result handlers are reachable from outside the class
 * only through the public static forward methods at the end.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle.ActivityEvent;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseException;
import com.parse.ParseUser;

import unnamed.ApiClient2;
import unnamed.BindSubmitButtonListener;
import unnamed.DeauthorizeErrorAction;
import unnamed.DeauthorizeSuccessAction;
import unnamed.DeviceRegisterErrorAction;
import unnamed.DeviceRegisteredAction;
import unnamed.FocusForgotEmailTask;
import unnamed.ForgotPasswordCallback;
import unnamed.InputValidator;
import unnamed.Logger;
import unnamed.LoginCallback;
import unnamed.LogoutDialogClickListener;
import unnamed.LogoutErrorAction;
import unnamed.LogoutSuccessAction;
import unnamed.RecentHelper;
import unnamed.RecentLimitException;
import unnamed.SchedulerTransformers;
import unnamed.ShowEmailKeyboardTask;
import unnamed.StorageUtils;
import unnamed.SubmitForgotPasswordListener;
import unnamed.UnlinkDeviceClickListener;
import unnamed.UnlockSlotsAdManager;
import android.support.v7.app.AlertDialog;

@SuppressWarnings("deprecation")
public class LoginEmailActivity extends BaseActivity {
    /**
     * Uses the ACCOUNT tag, so login, password-reset and logout messages from this screen share
     * one log tag.
     */
    private static final Logger logger6 = Logger.builder().tag("ACCOUNT").build();
    @Bind(R.id.txt_email)
    EditText mEmail;
    @Bind(R.id.txt_password)
    EditText mPassword;

    /**
     * Built on the first forgot-password tap and reused after that; null until then.
     */
    Dialog forgotPasswordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Focusing the email field and opening the keyboard happen after a 500 ms delay, not
        // during onCreate.
        new Handler().postDelayed(ShowEmailKeyboardTask.create(this), 500L);
    }

    private void showEmailKeyboard() {
        mEmail.requestFocus();
        showKeyboard(mEmail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow and back both end the screen with RESULT_CANCELED. super still runs
            // afterwards, and its return value is passed through.
            finishWithResult(RESULT_CANCELED);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finishing goes through finishWithResult so the caller
        // receives RESULT_CANCELED.
        finishWithResult(RESULT_CANCELED);
    }

    @OnClick(R.id.btn_sign_in)
    public void onSignInClicked(View v) {
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        boolean validEmail = InputValidator.isValidEmail(email);
        boolean validPassword = InputValidator.isValidPassword(password);
        // Both fields are checked before branching, so one tap reports every invalid field rather
        // than stopping at the first one.
        if (validEmail && validPassword) {
            // The user cannot cancel this progress dialog; it is dismissed by the login or
            // device-registration result handlers below.
            showProgressByIdNonCancelable(0, R.string.common_Signin);
            ParseUser.logInInBackground(email, password, LoginCallback.create(this));
        } else {
            if (!validEmail) {
                // Clearing the text makes the red error hint visible in place of the rejected
                // input. Nothing in this class restores the original hint or color.
                mEmail.setText("");
                mEmail.setHint(R.string.cloud_common_invalid_username);
                mEmail.setHintTextColor(getResources().getColor(R.color.common_hint_error));
            }
            if (!validPassword) {
                mPassword.setText("");
                mPassword.setHint(R.string.cloud_common_invalid_password);
                mPassword.setHintTextColor(getResources().getColor(R.color.common_hint_error));
            }
            showToastById(R.string.cloud_common_toast_invalid_input, 0);
        }
    }

    /**
     * A returned user with emailVerified false counts as a failed login and is logged out again.
     * Only verified users go on to device registration. The progress is dismissed here on every
     * other branch, while the registration callbacks dismiss it after registration.
     */
    private void handleLoginResult(ParseUser user, ParseException e) {
        if (user != null) {
            boolean verified = user.getBoolean("emailVerified");
            if (!verified) {
                logout();
                showToastById(R.string.login_email_verification_need, 0);
            } else {
                // Credits are synced as soon as the account is known to be verified, before device
                // registration succeeds or fails.
                UnlockSlotsAdManager.syncTapjoyCredits();
                registerDeviceAndLogin();
                // Returns early so the progress stays visible while the device is being
                // registered.
                return;
            }
        } else {
            logger6.error(e, "login fail");
            e.printStackTrace();
            showToastById(R.string.login_email_toast_fail, 0);
        }
        dismissProgress();
    }

    @OnClick(R.id.btn_sign_up)
    public void onSignUpClicked(View v) {
        // Request code 1 is matched in onActivityResult to show the sign-up success toast.
        launchActivityForResult(1, SignupActivity.class);
    }

    @OnClick(R.id.btn_forgot_password)
    public void onForgotPasswordClicked(View v) {
        // Hides the dialog if it is still showing before showing it again, so repeated taps leave
        // only one visible dialog.
        dismissForgotPasswordDialog();

        // The dialog is built once and reused by later taps. Text typed earlier therefore remains,
        // and the delayed focus task from createForgotPasswordDialog does not run again.
        if (forgotPasswordDialog == null) {
            forgotPasswordDialog = createForgotPasswordDialog();
        }
        forgotPasswordDialog.show();
    }

    private void dismissForgotPasswordDialog() {
        if (forgotPasswordDialog != null && forgotPasswordDialog.isShowing()) {
            forgotPasswordDialog.dismiss();
        }
    }

    private Dialog createForgotPasswordDialog() {
        // The positive button gets a null listener here. bindSubmitButton attaches the real one
        // when the dialog is shown, because getButton returns null before the dialog has been
        // shown.
        AlertDialog dialog = createAlertBuilder()
                .setTitle(R.string.account_btn_Forgot_Password)
                .setPositiveButton(R.string.forgot_password_button, null)
                .setCancelable(true)
                .create();
        View layout = dialog.getLayoutInflater().inflate(R.layout.dialog_account_forgot_password, null);
        // MATCH_PARENT in both directions lets the custom layout fill the dialog's content area.
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setView(layout);
        dialog.setOnShowListener(BindSubmitButtonListener.create(this, dialog, layout));
        // The 500 ms focus delay is posted when the dialog is created, not when it is shown, so it
        // relies on the dialog being shown right after creation, as onForgotPasswordClicked does.
        new Handler().postDelayed(FocusForgotEmailTask.create(this, layout), 500L);
        return dialog;
    }

    private void bindSubmitButton(AlertDialog dialog, View layout, DialogInterface dialogInterface) {
        // Replaces the default listener so the dialog stays open on invalid input
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(SubmitForgotPasswordListener.create(this, layout));
    }

    private void submitForgotPassword(View layout, View view) {
        EditText email = (EditText) layout.findViewById(R.id.txt_email);
        String emailText = email.getText().toString();
        // On invalid input nothing is sent; the dialog stays open with the field cleared and a red
        // hint.
        if (!InputValidator.isValidEmail(emailText)) {
            email.setText("");
            email.setHint(R.string.cloud_common_invalid_username);
            email.setHintTextColor(getResources().getColor(R.color.common_hint_error));
            return;
        }
        // The reset request starts before the dialog is hidden. Its progress and result toast
        // belong to the activity, not to the dialog.
        requestPasswordReset(emailText);
        dismissForgotPasswordDialog();
    }

    private void focusForgotEmailField(View layout) {
        layout.findViewById(R.id.txt_email).requestFocus();
        showKeyboard(layout.findViewById(R.id.txt_email));
    }

    private void requestPasswordReset(String emailText) {
        showProgressByIdNonCancelable(0, R.string.common_Please_Wait);
        ParseUser.requestPasswordResetInBackground(emailText, ForgotPasswordCallback.create(this));
    }

    /**
     * Progress is dismissed first, whatever the outcome. EMAIL_NOT_FOUND gets its own toast, and
     * every other Parse error shares the generic failure message.
     */
    private void handleForgotPasswordResult(ParseException e) {
        dismissProgress();
        if (e != null) {
            logger6.error(e, "submit forgot password");
            if (e.getCode() == ParseException.EMAIL_NOT_FOUND) {
                showToastById(R.string.cloud_error_email_not_found, 0);
            } else {
                showToastById(R.string.forgot_password_submit_fail, 0);
            }
        } else {
            showToastById(R.string.forgot_password_submit_success, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for request code 1 shows a toast; in every case this screen
        // stays open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            showToastById(R.string.signup_toast_success, 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void registerDeviceAndLogin() {
        // The stored device UUID identifies this install to the user repository. It is also handed
        // to the error action, because the unlink path needs it.
        final String deviceId = StorageUtils.getDeviceUuid(this);
        // The subscription is dropped when the activity is destroyed, so a late result cannot
        // reach a destroyed screen.
        ApiClient2.getInstance().getUserRepository()
                .registerDevice(deviceId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(DeviceRegisteredAction.create(this), DeviceRegisterErrorAction.create(this, deviceId));
    }

    private void onDeviceRegistered(Boolean result) {
        // If the activity is already finishing, nothing further happens, including the progress
        // dismissal. The Boolean result is not inspected, so any successful emission counts as
        // registered.
        if (isFinishing()) return;
        hideProgressDialog();
        onLoginSuccess();
        logger6.info("Register device and login successfully!");
    }

    private void onDeviceRegisterFailed(String deviceId, Throwable throwable) {
        if (isFinishing()) return;
        hideProgressDialog();
        // A RecentLimitException keeps the user signed in so a device can be unlinked. Any other
        // error counts as a failed login and signs the user out.
        if (throwable instanceof RecentLimitException) {
            showUnlinkDialog(deviceId);
        } else {
            onLoginFailed();
            logout();
        }
    }

    public void onLoginSuccess() {
        showSnackbarById(R.string.login_email_toast_success);
        RecentHelper.syncViewerRecent(this);
        // The viewer recent sync starts before finishing; RESULT_OK is what tells the caller that
        // sign-in completed.
        finishWithResult(RESULT_OK);
    }

    public void onLoginFailed() {
        showSnackbarById(R.string.login_email_toast_fail);
    }

    public void hideProgressDialog() {
        dismissProgress();
    }

    public void showUnlinkDialog(final String deviceId) {
        // Without a current Parse user no dialog appears, and the screen is left with the progress
        // already hidden and no message.
        if (ParseUser.getCurrentUser() != null) {
            // The dialog is not cancelable, so the user must choose: unlinking continues the
            // login, and cancel logs out.
            AlertDialog alertDialog = createAlertBuilder()
                    .setMessage(R.string.cloud_unlink_alert)
                    .setTitle(R.string.common_Log_in)
                    .setPositiveButton(R.string.cloud_unlink, UnlinkDeviceClickListener.create(this, deviceId))
                    .setNegativeButton(R.string.common_Cancel, LogoutDialogClickListener.create(this))
                    .setCancelable(false)
                    .create();
            alertDialog.show();
        }
    }

    /**
     * The dialog and button index are ignored; only the device id captured by the listener is
     * used.
     */
    private void unlinkDeviceOnConfirm(String deviceId, DialogInterface dialog, int which) {
        unlinkDevice(deviceId);
    }

    /**
     * Any click delivered here logs out; dialog and witch are unused.
     */
    private void onLogoutDialogClicked(DialogInterface dialog, int witch) {
        logout();
    }

    private void unlinkDevice(String deviceId) {
        showProgressByIdNonCancelable(0, R.string.common_Please_Wait);
        // Uses bindToLifecycle, unlike registration, which uses bindUntilEvent(DESTROY).
        ApiClient2.getInstance().getUserRepository()
                .unlinkDevice(deviceId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(DeauthorizeSuccessAction.create(this), DeauthorizeErrorAction.create(this));
    }

    /**
     * A successful unlink is treated like a successful registration and completes the login.
     */
    private void onDeauthorizeSuccess(Boolean aBoolean) {
        if (isFinishing()) return;
        hideProgressDialog();
        onLoginSuccess();
        logger6.info("Deauthorize and login successfully!");
    }

    private void onDeauthorizeFailed(Throwable e) {
        // Logout runs before the finishing check, so the session is cleared even when the screen
        // is already closing.
        if (ParseUser.getCurrentUser() != null) logout();
        if (isFinishing()) return;
        hideProgressDialog();
        onLoginFailed();
        logger6.info("Failed to deauthorize other devices.");
    }

    private void logout() {
        // Nothing on this screen waits for the logout result; both actions are created without an
        // activity reference.
        ApiClient2.getInstance()
                .getUserRepository()
                .logout()
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(LogoutSuccessAction.create(), LogoutErrorAction.create());
    }

    /**
     * Static, so it can be reached without an activity instance through forwardLogLogoutResult.
     */
    private static void logLogoutResult(Boolean aBoolean) {
        logger6.info("Logout: " + aBoolean);
    }

    private static void logLogoutFailure(Throwable throwable) {
        logger6.error(throwable, "Failed to logout");
    }


    /**
     * Static method, forward
     */
    public static void forwardShowEmailKeyboard(LoginEmailActivity activity) {
        activity.showEmailKeyboard();
    }

    /**
     * Passes dialog and witch through unchanged, and the target ignores both.
     */
    public static void forwardOnDialogClicked(LoginEmailActivity activity, DialogInterface dialog, int witch) {
        activity.onLogoutDialogClicked(dialog, witch);
    }

    public static void forwardFocusForgotEmailField(LoginEmailActivity activity, View layout) {
        activity.focusForgotEmailField(layout);
    }

    public static void forwardSubmitForgotPassword(LoginEmailActivity activity, View layout, View v) {
        activity.submitForgotPassword(layout, v);
    }

    public static void forwardHandleForgotPasswordResult(LoginEmailActivity activity, ParseException e) {
        activity.handleForgotPasswordResult(e);
    }

    /**
     * Keeps the Parse user and exception in the same order that handleLoginResult expects.
     */
    public static void forwardHandleLoginResult(LoginEmailActivity activity, ParseUser parseUser, ParseException e) {
        activity.handleLoginResult(parseUser, e);
    }

    public static void forwardBindSubmitButton(LoginEmailActivity activity, AlertDialog dialog, View layout, DialogInterface dialogInterface) {
        activity.bindSubmitButton(dialog, layout, dialogInterface);
    }

    public static void forwardOnDeviceRegistered(LoginEmailActivity activity, Boolean aBoolean) {
        activity.onDeviceRegistered(aBoolean);
    }

    /**
     * Passes the device id along, so the unlink request targets the same id that registration
     * used.
     */
    public static void forwardUnlinkDeviceOnConfirm(LoginEmailActivity activity, String deviceId, DialogInterface dialog, int witch) {
        activity.unlinkDeviceOnConfirm(deviceId, dialog, witch);
    }

    public static void forwardOnDeviceRegisterFailed(LoginEmailActivity activity, String deviceId, Throwable throwable) {
        activity.onDeviceRegisterFailed(deviceId, throwable);
    }

    public static void forwardOnDeauthorizeFailed(LoginEmailActivity activity, Throwable e) {
        activity.onDeauthorizeFailed(e);
    }

    /**
     * This forwarder and forwardLogLogoutFailure take no activity and reach only the static
     * logging helpers.
     */
    public static void forwardLogLogoutResult(Boolean aBoolean) {
        logLogoutResult(aBoolean);
    }

    public static void forwardLogLogoutFailure(Throwable throwable) {
        logLogoutFailure(throwable);
    }

    public static void forwardOnDeauthorizeSuccess(LoginEmailActivity activity, Boolean aBoolean) {
        activity.onDeauthorizeSuccess(aBoolean);
    }
}
