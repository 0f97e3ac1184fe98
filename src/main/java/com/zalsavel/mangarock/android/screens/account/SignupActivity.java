/*
 * Collects an email and password, checks them locally with InputValidator and creates a Parse user
 * in the background. A click closes the keyboard and posts the work. signup validates the input
 * and shows a blocking progress, and onSignupDone hands the Parse outcome to handleSignupResult.
 * The static methods at the bottom expose the private signup and result handling to the objects
 * from unnamed that this class creates.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseException;
import com.parse.ParseUser;

import unnamed.ApiClient2;
import unnamed.InputValidator;
import unnamed.Logger;
import unnamed.SchedulerTransformers;
import unnamed.SignupBooleanConsumer;
import unnamed.SignupErrorConsumer;
import unnamed.SignupParseCallback;
import unnamed.SignupRunnable;

/**
 * Email sign-up. A new account must verify its email before it can log in, so the session Parse
 * opens on sign-up is closed again and the screen finishes with RESULT_OK.
 */
public class SignupActivity extends BaseActivity {
    private static final Logger logger = Logger.builder().tag("ACCOUNT").build();

    @Bind(R.id.txt_email)
    EditText mEmail;
    @Bind(R.id.txt_password)
    EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_signup);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @OnClick(R.id.btn_sign_up)
    public void onSignUpClicked(View v) {
        // The keyboard is closed first; the sign-up runs on the next loop.
        hideKeyboard(v);
        // new Handler() takes the Looper of the calling thread, which for a click is the main
        // thread.
        new Handler().post(SignupRunnable.create(this));
    }

    /**
     * Each bad field is cleared and gets a red hint, as on the login screen.
     */
    private void signup() {
        // Only the email is trimmed; spaces in the password are kept and validated exactly as
        // typed.
        String email = mEmail.getText().toString().trim();
        String password = mPassword.getText().toString();
        boolean validEmail = InputValidator.isValidEmail(email);
        boolean validPassword = InputValidator.isValidPassword(password);
        // Both fields are checked before either is reset. Two bad fields are both cleared and
        // flagged, but only one toast appears, and nothing is sent to the server.
        if (!validEmail || !validPassword) {
            if (!validEmail) {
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
            return;
        }

        showProgressByIdNonCancelable(0, R.string.common_Please_Wait);
        ParseUser user = new ParseUser();
        // The email serves as both the username and the email, so a taken address may come back as
        // either of the error codes checked below.
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        user.signUpInBackground(SignupParseCallback.create(this));
    }

    private void handleSignupResult(ParseException e) {
        // The progress closes first, so both outcomes leave the screen usable.
        dismissProgress();
        if (e == null) {
            // The logout is not tied to the lifecycle, and the screen finishes without waiting for
            // it; its outcome is only logged.
            ApiClient2.getInstance()
                    .getUserRepository()
                    .logout()
                    .compose(SchedulerTransformers.<Boolean>ioTransformer())
                    .subscribe(SignupBooleanConsumer.getInstance(), SignupErrorConsumer.getInstance());
            finishWithResult(RESULT_OK);
        } else {
            logger.error(e, "sign up fail");
            // Either taken code gets the specific toast; every other error gets the generic one.
            if (e.getCode() == ParseException.USERNAME_TAKEN || e.getCode() == ParseException.EMAIL_TAKEN) {
                showToastById(R.string.cloud_error_email_taken, 0);
            } else {
                showToastById(R.string.signup_toast_fail, 0);
            }
        }
    }

    public static void performSignup(SignupActivity activity) {
        activity.signup();
    }

    public static void onSignupDone(SignupActivity activity, ParseException e) {
        activity.handleSignupResult(e);
    }

    public static void onSignupResult(Boolean loggedOut) {
        logger.info("Logout after sign up: " + loggedOut);
    }

    public static void onSignupError(Throwable throwable) {
        logger.error(throwable, "Failed to logout after sign up");
    }
}
