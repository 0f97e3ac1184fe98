/*
 * Provides a base activity that layers app-wide behavior onto an Rx-lifecycle AppCompat activity.
 * It applies the chosen language before creation and pairs ad, Tapjoy and session-tracking calls
 * with the lifecycle callbacks. It also offers helpers for alerts, a single progress dialog,
 * fragment transactions, finishing with a result, launching with serializable extras, snackbars,
 * the keyboard and toasts. The progress dialog is the main shared state: showProgress replaces it
 * and onDestroy dismisses it. Snackbars anchor to a content view that is looked up once and then
 * cached.
 */
package com.zalsavel.mangarock.android.screens;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tapjoy.Tapjoy;
import com.zalsavel.mangarock.android.app.App;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.Logger;
import unnamed.NativeAdManager;
import android.support.v7.app.AlertDialog;

public class BaseActivity extends RxAppCompatActivity {

    public static final Logger logger = Logger.getInstance();
    private ProgressDialog progressDialog;
    /**
     * Filled lazily by buildSnackbar and reused for the life of the activity.
     */
    private View anchorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language chosen in Settings, for this screen and for the app's own texts.
        App.applyAppLanguage(getResources());
        App.applyAppLanguage(getApplicationContext().getResources());
        // Runs after the language is applied, so the base classes already see the chosen
        // resources.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad manager is resumed after super.onResume and paused before super.onPause, so its
        // active span lies inside the activity's resumed span.
        NativeAdManager.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        NativeAdManager.onActivityPause();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tapjoy starts first, then the session, but only when tracking is enabled.
        Tapjoy.onActivityStart(this);
        if (isTrackingEnabled()) {
            AppUtils.startSession(getClass().getSimpleName(), this);
        }
    }

    @Override
    public void onStop() {
        // Undoes onStart in reverse order: the session stops before Tapjoy, and both stop before
        // super.onStop.
        if (isTrackingEnabled()) {
            AppUtils.stopSession(this);
        }
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    /**
     * Always true here; a subclass can override it to skip the session start and stop calls.
     */
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a progress dialog that may still be showing before the activity is torn down.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar home button behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public AlertDialog.Builder createAlertBuilder() {
        return new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    /**
     * Display simple alert with title, message and button OK.
     *
     * @param titleId   Alert's title string id.
     * @param messageId Alert's message string id.
     */
    public void showAlertById(int titleId, int messageId) {
        showAlert(getString(titleId), getString(messageId));
    }

    public void showAlert(String title, String message) {
        showAlertWithListener(title, message, null);
    }

    /**
     * With a null listener the OK button only closes the alert.
     */
    public void showAlertWithListener(String title, String message,
            DialogInterface.OnClickListener buttonListener) {
        AlertDialog.Builder builder = createAlertBuilder();
        builder.setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton(com.zalsavel.mangarock.android.app.R.string.common_Ok, buttonListener);
        builder.show();
    }


    /**
     * Goes through showErrorAlert, so the dialog carries the alert icon rather than the info icon.
     */
    public void showMessageDialog(int titleId, int messageId,
            DialogInterface.OnClickListener buttonListener) {
        showErrorAlert(getString(titleId), getString(messageId),
                buttonListener);
    }

    public void showErrorAlert(String title, String message,
            DialogInterface.OnClickListener buttonListener) {
        AlertDialog.Builder builder = createAlertBuilder();
        builder.setTitle(title)
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(com.zalsavel.mangarock.android.app.R.string.common_Ok, buttonListener);
        builder.show();
    }


    /**
     * Display progress with title and message.
     *
     * @param titleId Progress's title string id.
     * @param msgId   Progress's message string id.
     */
    public void showProgressByIdNonCancelable(int titleId, int msgId) {
        showProgressById(titleId, msgId, false);
    }

    public void showProgressById(int titleId, int msgId, boolean cancelable) {
        // An id of 0 or below means "none" and becomes a null title or message.
        String title = titleId > 0 ? getString(titleId) : null;
        String msg = msgId > 0 ? getString(msgId) : null;
        showProgress(title, msg, cancelable);
    }

    /**
     * Any previous dialog is dismissed first, so at most one is kept. When the activity is
     * finishing or destroyed, the old reference is returned, and it may be null or already
     * dismissed.
     */
    public Dialog showProgress(CharSequence title, CharSequence msg, boolean cancelable) {
        dismissProgress();
        if (isFinishing() || isDestroyed()) {
            return progressDialog;
        }
        progressDialog = new ProgressDialog(this, com.mikepenz.materialize.R.style.MaterialBaseTheme_Light_Dialog);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        if (!isDestroyed() && !isFinishing())
            progressDialog.show();
        return progressDialog;
    }

    /**
     * Try to hide current displayed progress.
     */
    public void dismissProgress() {
        // Exceptions from dismiss are swallowed, and the reference is kept, so later calls check
        // isShowing again.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * The tag names both the fragment and its back stack entry. commit schedules the transaction
     * rather than running it at once.
     */
    public void addFragment(Fragment fragment, int rootViewId, boolean toBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(rootViewId, fragment, tag);
        if (toBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public Fragment findFragmentByTag2(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void replaceFragment(Fragment fragment, int rootViewId, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(rootViewId, fragment, tag);
        transaction.commit();
    }

    /**
     * When ignoreBackStack is true, the top back stack entry is also popped; both operations are
     * queued and run in call order.
     */
    public void removeFragment(Fragment fragment, boolean ignoreBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        if (ignoreBackStack) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Finish activity with result code and put extras to intent.
     *
     * @param resultCode Result code to return.
     * @param extras     Array of serializable values to be put.
     */
    public void finishWithResult(int resultCode, Serializable... extras) {
        // A null or empty extras array returns only the result code, with no intent.
        if (extras == null || extras.length == 0) {
            setResult(resultCode);
            finish();
        } else {
            Bundle data = AppUtils.newBundle(extras);
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(resultCode, intent);
            finish();
        }
    }

    /**
     * Launch activity with give extras by base intent.
     *
     * @param cls    Activity's class to launch.
     * @param extras Array of serializable values to be put.
     */
    public void launchActivity(Class<? extends Activity> cls, Serializable... extras) {
        // The extras bundle is built and attached even when no extras are given.
        Intent intent = new Intent(this, cls);
        intent.putExtras(AppUtils.newBundle(extras));
        startActivity(intent);
    }

    /**
     * Start activity for result with given data.
     *
     * @param requestCode Request code for activity.
     * @param cls         Activity's class to launch.
     * @param extras      Serializable data to put to intent.
     */
    public void launchActivityForResult(int requestCode, Class<? extends Activity> cls,
            Serializable... extras) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(AppUtils.newBundle(extras));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Show snack bar with given message id.
     *
     * @param messageId Snack bar's message.
     */
    public void showSnackbarById(int messageId) {
        showSnackbar(getString(messageId));
    }

    public void showSnackbar(String message) {
        showSnackbarWithAction(message, null, null);
    }

    /**
     * Show snack bar with tex for default action button and custom message.
     *
     * @param messageId       Message to be displayed.
     * @param actionMessageId Text for acton button.
     * @param listener        Callback for action button.
     */
    public void showSnackbarWithAction(String messageId, String actionMessageId,
            View.OnClickListener listener) {
        // Short snackbar; the listener variants below use the long duration.
        displaySnackbar(messageId, actionMessageId, listener, Snackbar.LENGTH_SHORT);
    }

    /**
     * Get view which content this activity.
     *
     * @return View hosted by activity.
     */
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    /**
     * Show snack bar with given message id.
     *
     * @param messageId Snack bar's message.
     */
    public void showSnackbarWithDefaultAction(int messageId) {
        showSnackbarMessage(getString(messageId));
    }

    public void showSnackbarMessage(String message) {
        showSnackbarWithListener(message, null, null);
    }

    public void showSnackbarByIdWithListener(int messageId,
            int actionTextId,
            View.OnClickListener listener) {
        showSnackbarWithListener(getString(messageId), getString(actionTextId), listener);
    }

    public void showSnackbarWithListener(String message, String actionText,
            View.OnClickListener listener) {
        displaySnackbar(message, actionText, listener, Snackbar.LENGTH_LONG);
    }

    private Snackbar buildSnackbar(String message, String actionText,
            View.OnClickListener listener, int duration) {
        // When the content view cannot be found, null is returned and displaySnackbar shows
        // nothing.
        if (anchorView == null) {
            anchorView = getContentView();
            if (anchorView == null) {
                return null;
            }
        }

        Snackbar snackbar = Snackbar.make(anchorView, message, duration);
        snackbar.getView()
                .setBackgroundColor(getResources()
                .getColor(com.zalsavel.mangarock.android.app.R.color.photoviewer_actionbar));
        // The action button is added only when its text is non-null; the listener may still be
        // null.
        if (actionText != null) {
            snackbar.setAction(actionText, listener);
        }
        // A long snackbar is stretched to 5000 ms; short ones keep the platform duration.
        if (duration == Snackbar.LENGTH_LONG) {
            snackbar.setDuration(5000);
        }
        return snackbar;
    }

    private void displaySnackbar(String message, String actionText, View.OnClickListener listener,
            int length) {
        Snackbar snackbar = buildSnackbar(message, actionText, listener, length);
        if (snackbar != null) snackbar.show();
    }

    /**
     * Hide keyboard for given view.
     *
     * @param view View to hide keyboard for.
     */
    public void hideKeyboard(View view) {
        // Uses the view's window token, so the view must be attached to a window.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void showToastById(int redId, int duration) {
        showToast(getString(redId), duration);
    }

    /**
     * Toast duration is passed through unchanged.
     */
    public void showToast(String message, int duration) {
        Toast toast = Toast.makeText(this, message, duration);
        toast.show();
    }
}
