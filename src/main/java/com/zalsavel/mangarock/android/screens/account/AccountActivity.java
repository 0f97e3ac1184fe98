/*
 * Lets the user sign in with Facebook, Twitter or email, then registers this device with the
 * account. After a Facebook or Twitter login, two requests start at once: a profile-info fetch and
 * registerDevice. Success of the fetch finishes the screen with RESULT_OK. A failed registration
 * either offers to unlink another device (RecentLimitException) or logs the user out. Email
 * sign-in goes through LoginEmailActivity, whose result comes back in onActivityResult. Each API
 * request is bound to the activity lifecycle, and its callbacks show or dismiss the progress
 * dialog.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.Logger;
import unnamed.LoginNotifier;
import unnamed.RecentLimitException;
import unnamed.SchedulerTransformers;
import unnamed.StorageUtils;

public class AccountActivity extends BaseActivity {

  private static final Logger logger = Logger.builder()
      .tag("ACCOUNT")
      .build();

  /**
   * Filled by ButterKnife.bind in onCreate; it must be set before setSupportActionBar receives it.
   */
  @Bind(R.id.toolbar)
  Toolbar mToolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account);
    // Binding must follow setContentView because it looks views up in the inflated layout;
    // otherwise mToolbar stays null.
    ButterKnife.bind(this);

    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override protected void onResume() {
    super.onResume();
    // Whenever a user is already signed in, each resume shows the success snackbar and sends a
    // login notification again.
    if (ParseUser.getCurrentUser() != null) {
      showLoginSuccess();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Home finishes with RESULT_CANCELED, the same as back, and the call still falls through to
    // the superclass.
    if (item.getItemId() == android.R.id.home) {
      finishWithResult(Activity.RESULT_CANCELED);
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.btn_facebook)
  public void onBtnFacebookClicked(View v) {
    ParseUser user = ParseUser.getCurrentUser();
    // There are three cases: no user signs in through Facebook, a user not yet linked gets linked,
    // and an already linked user gets no action at all.
    if (user == null) {
      showProgressByIdNonCancelable(0, R.string.common_Signin);
      ParseFacebookUtils.logInWithReadPermissionsInBackground(
          this,
          AppSettings.FACEBOOK_READ_PERMISSIONS,
          (u, err) -> onFacebookLoggedIn(u, err));
    } else if (!ParseFacebookUtils.isLinked(user)) {
      showProgressByIdNonCancelable(0, R.string.account_linking_facebook);
      ParseFacebookUtils.linkWithReadPermissionsInBackground(
          user,
          this,
          AppSettings.FACEBOOK_READ_PERMISSIONS,
          err -> onFacebookLinked(user, err));
    }
  }

  private void onFacebookLoggedIn(ParseUser u, ParseException err) {
    // A null user covers both a cancelled dialog and an error; err is logged only when present,
    // and either way the failure snackbar is shown.
    if (u == null) {
      if (err != null) {
        logger.log(err, err.getMessage());
      }
      logger.log("Uh oh. The user cancelled the Facebook login.");
      showLoginFailed();
      dismissProgress();
    } else {
      logger.log("User name: %s", u.getUsername());
      // The fetch and registerDevice below run independently. Once the fetch succeeds the screen
      // finishes, and the registration callbacks check isFinishing, so a later result from them
      // changes nothing on screen.
      ApiClient2.getInstance()
          .getUserRepository()
          .fetchFacebookInfo()
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(
              this::onFacebookInfoLoaded,
              AccountActivity::onFacebookInfoError);

      // Both branches call registerDevice; new and returning users differ only in the log line.
      if (u.isNew()) {
        logger.log("Signed up and logged in through Facebook!");
        registerDevice();
      } else {
        logger.log("Logged in through Facebook!");
        registerDevice();
      }
    }
  }

  private void onFacebookInfoLoaded(Boolean s) {
    dismissProgress();
    logger.log("get user info OK, success = %s", s);
    finishWithResult(Activity.RESULT_OK);
  }

  /**
   * Only logs. Dismissing the progress dialog is left to the device-registration callbacks.
   */
  private static void onFacebookInfoError(Throwable e) {
    logger.log(e, "Load data error");
  }

  /**
   * Progress is dismissed whatever the outcome; success is judged by isLinked, not by err.
   */
  private void onFacebookLinked(ParseUser u, ParseException err) {
    dismissProgress();
    if (ParseFacebookUtils.isLinked(u)) {
      logger.log("Woohoo, user linked with Facebook!");
    }
  }

  @OnClick(R.id.btn_twitter)
  public void onBtnTwitterClicked(View v) {
    ParseUser user = ParseUser.getCurrentUser();
    // Only a signed-out user can start a Twitter login; otherwise the click does nothing.
    if (user == null) {
      ParseTwitterUtils.logIn(this, (u, err) -> onTwitterLoggedIn(u, err));
    }
  }

  private void onTwitterLoggedIn(ParseUser u, ParseException err) {
    if (u == null) {
      showLoginFailed();
      dismissProgress();
      logger.log("Uh oh. The user cancelled the Twitter login.");
    } else {
      // Passes the screen name held by the Parse Twitter helper after login to the info fetch. The
      // flow then follows the same parallel pattern as Facebook.
      ApiClient2.getInstance()
          .getUserRepository()
          .fetchTwitterInfo(ParseTwitterUtils.getTwitter().getScreenName())
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(
              this::onTwitterInfoLoaded,
              AccountActivity::onTwitterInfoError);

      if (u.isNew()) {
        logger.log("User signed up and logged in through Twitter");
        registerDevice();
      } else {
        logger.log("User logged in through twitter!");
        registerDevice();
      }
    }
  }

  private void onTwitterInfoLoaded(Boolean s) {
    dismissProgress();
    logger.log("get user info OK, success = %s", s);
    finishWithResult(Activity.RESULT_OK);
  }

  private static void onTwitterInfoError(Throwable e) {
    logger.log(e, "Load data error");
  }

  @OnClick(R.id.btn_email)
  public void onBtnEmailClicked(View v) {
    // Request code 1 is the value matched in onActivityResult.
    launchActivityForResult(1, LoginEmailActivity.class);
  }

  /**
   * Request code 1 is the email screen started by onBtnEmailClicked. Only RESULT_OK from it
   * finishes this screen, so cancelling there returns here. Other codes belong to Facebook.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1) {
      if (resultCode == Activity.RESULT_OK) {
        finishWithResult(Activity.RESULT_OK);
      }
    } else {
      logger.log("result from facebook");
      // Every other result is handed to ParseFacebookUtils (the Facebook login uses the SDK's own
      // request code) so the Facebook flow started above can complete.
      ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Besides showing the snackbar, this tells LoginNotifier the user is logged in. It runs on
   * resume and after a registration or unlink succeeds.
   */
  public void showLoginSuccess() {
    showSnackbarById(R.string.login_email_toast_success);
    LoginNotifier.notifyLoggedIn(this);

    if (!isFinishing()) {
    }
  }

  public void showLoginFailed() {
    showSnackbarById(R.string.login_email_toast_fail);
  }

  /**
   * Appears after a RecentLimitException. The positive button unlinks deviceId, while the negative
   * button logs out; with no signed-in user, nothing is shown.
   */
  public void showUnlinkDialog(final String deviceId) {
    ParseUser user = ParseUser.getCurrentUser();
    if (user != null) {
      createAlertBuilder().setMessage(R.string.cloud_unlink_alert)
          .setTitle(R.string.common_Log_in)
          .setPositiveButton(R.string.cloud_unlink,
              (dialog, which) -> onUnlinkConfirmed(deviceId, dialog, which))
          .setNegativeButton(R.string.common_Cancel,
              this::onLogoutConfirmed)
          .setCancelable(true)
          .create()
          .show();
    }
  }

  private void onUnlinkConfirmed(String deviceId, final DialogInterface dialog, int which) {
    unlinkDevice(deviceId);
  }

  private void onLogoutConfirmed(final DialogInterface dialog, int which) {
    logout();
  }

  /**
   * deviceId is this device's UUID, passed along from onRegisterFailed through the dialog.
   */
  private void unlinkDevice(String deviceId) {
    showProgressByIdNonCancelable(0, R.string.common_Please_Wait);
    ApiClient2.getInstance()
        .getUserRepository()
        .unlinkDevice(deviceId)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(
            this::onDeauthorized,
            this::onDeauthorizeFailed);
  }

  /**
   * After a successful unlink this mirrors a successful registration: progress is hidden and
   * success is shown.
   */
  private void onDeauthorized(Boolean result) {
    if (!isFinishing()) {
      hideProgress();
      showLoginSuccess();
      logger.log("Deauthorize and login successfully!");
    }
  }

  /**
   * Logs out before the isFinishing check, so the session is dropped even while the screen is
   * closing.
   */
  private void onDeauthorizeFailed(Throwable e) {
    if (ParseUser.getCurrentUser() != null) {
      logout();
    }

    if (!isFinishing()) {
      hideProgress();
      showLoginFailed();
      logger.log("Failed to deauthorize other devices.");
    }
  }

  /**
   * The outcome is only logged; no UI changes here.
   */
  private void logout() {
    ApiClient2.getInstance()
        .getUserRepository()
        .logout()
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(
            AccountActivity::onLogoutResult,
            AccountActivity::onLogoutFailed);
  }

  private static void onLogoutResult(Boolean lastSyncTime) {
    logger.log("Logout: " + lastSyncTime);
  }

  private static void onLogoutFailed(Throwable throwable) {
    logger.log(throwable, "Failed to logout");
  }

  public void hideProgress() {
    dismissProgress();
  }

  private void registerDevice() {
    // Captured so that a failed registration can hand the same id to the unlink dialog.
    final String deviceId = StorageUtils.getDeviceUuid(App.getContext());
    // Progress is skipped when the screen is finishing, but the request still runs.
    if (!isFinishing()) {
      showProgressByIdNonCancelable(0, R.string.common_Please_Wait);
    }
    ApiClient2.getInstance()
        .getUserRepository()
        .registerDevice(deviceId)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(
            this::onRegisterResult,
            e -> onRegisterFailed(deviceId, e));
  }

  private void onRegisterResult(Boolean s) {
    if (!isFinishing()) {
      hideProgress();
      showLoginSuccess();
      logger.log("Register device and login successfully!");
    }
  }

  private void onRegisterFailed(String deviceId, Throwable e) {
    if (!isFinishing()) {
      hideProgress();
      // A RecentLimitException keeps the user signed in and offers to unlink; any other error
      // shows failure and logs out.
      if (e instanceof RecentLimitException) {
        showUnlinkDialog(deviceId);
      } else {
        showLoginFailed();
        logout();
      }
    }
  }

  /**
   * Back always finishes with RESULT_CANCELED instead of using the default handling.
   */
  @Override public void onBackPressed() {
    finishWithResult(Activity.RESULT_CANCELED);
  }
}
