/*
 * Shows the current user's name and device list, and changes which devices are linked through
 * calls on ApiClient2's user repository. Each resume first checks for a user and then refreshes
 * the account. Each request goes through the io scheduler transformer and reports to objects from
 * unnamed that are built around this activity; the static methods at the bottom are their entry
 * points. Those entry points reload the list after a link, unlink or refresh, and deviceIds, which
 * backs the adapter, changes only in showDevices.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient2;
import unnamed.Logger;
import unnamed.ManageAccountBooleanConsumerA;
import unnamed.ManageAccountBooleanConsumerB;
import unnamed.ManageAccountBooleanConsumerC;
import unnamed.ManageAccountBooleanConsumerD;
import unnamed.ManageAccountDialogClickListener;
import unnamed.ManageAccountDialogClickListenerA;
import unnamed.ManageAccountDialogClickListenerB;
import unnamed.ManageAccountErrorConsumerA;
import unnamed.ManageAccountErrorConsumerB;
import unnamed.ManageAccountErrorConsumerC;
import unnamed.RecentLimitException;
import unnamed.SchedulerTransformers;
import unnamed.StorageUtils;

/**
 * The signed-in user's devices (the user's androidDeviceID list): link this device, unlink every
 * other device, or log out everywhere. Needs a signed-in user and closes itself otherwise.
 */
public class ManageAccountActivity extends BaseActivity {
    private static final Logger logger = Logger.builder().tag("ACCOUNT").build();

    @Bind(R.id.txt_account_name)
    TextView mAccountName;
    @Bind(R.id.list_devices)
    ListView mDeviceList;
    @Bind(R.id.btn_link_device)
    View mLinkDeviceButton;

    /**
     * This device's id, read once in onCreate. showDevices compares the server's ids with it, and
     * linking and unlinking send it.
     */
    private String deviceId;
    /**
     * The adapter holds this very list, so it is cleared and refilled in place and never replaced.
     */
    private final List<String> deviceIds = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);
        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        deviceId = StorageUtils.getDeviceUuid(App.getContext());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, deviceIds);
        mDeviceList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        ParseUser user = ParseUser.getCurrentUser();
        // With no signed-in user there is nothing to show, so the screen closes with
        // RESULT_CANCELED before touching any view.
        if (user == null) {
            finishWithResult(Activity.RESULT_CANCELED);
            return;
        }
        mAccountName.setText(user.getUsername());
        // Runs on every resume, so coming back to the screen reloads the account.
        refreshUser();
    }

    /**
     * Fetches the user again when the server has a newer copy, then lists the devices.
     */
    private void refreshUser() {
        ApiClient2.getInstance()
                .getUserRepository()
                .updateAccount()
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.<Boolean>ioTransformer())
                .subscribe(ManageAccountBooleanConsumerC.create(this), ManageAccountErrorConsumerC.getInstance());
    }

    private void loadDevices() {
        // A failed load is only logged; the list keeps whatever it showed before.
        ApiClient2.getInstance()
                .getUserRepository()
                .loadDeviceIds()
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.<List<String>>ioTransformer())
                .subscribe(this::showDevices, e -> logger.error((Throwable) e, "Failed to load devices"));
    }

    private void showDevices(List<String> ids) {
        // Clearing first makes each load replace the list rather than append to it; a null result
        // leaves the list empty.
        deviceIds.clear();
        if (ids != null) {
            for (String id : ids) {
                // The matching id is shown through a formatted string that includes the id; every
                // other id is shown as it came.
                deviceIds.add(id.equals(deviceId) ? getString(R.string.manage_account_this_device, id) : id);
            }
        }
        adapter.notifyDataSetChanged();
        // Compares against the raw ids, not the labels. For example, ids [a, b] with deviceId b
        // hide the button, while ids null or [a] show it.
        mLinkDeviceButton.setVisibility(ids != null && ids.contains(deviceId) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btn_link_device)
    public void onLinkDeviceClicked(View v) {
        ApiClient2.getInstance()
                .getUserRepository()
                .registerDevice(deviceId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.<Boolean>ioTransformer())
                .subscribe(ManageAccountBooleanConsumerA.create(this), ManageAccountErrorConsumerA.getInstance());
    }

    /**
     * One dialog offers both: keep only this device, or log out on every device.
     */
    @OnClick(R.id.btn_unlink_devices)
    public void onUnlinkDevicesClicked(View v) {
        // Positive, negative and neutral buttons each get their own listener. Back or a tap
        // outside also closes the dialog, because it is cancelable.
        createAlertBuilder()
                .setMessage(R.string.manage_account_unlink_confirm)
                .setPositiveButton(R.string.cloud_unlink, ManageAccountDialogClickListenerA.create(this))
                .setNegativeButton(R.string.manage_account_logout_all, ManageAccountDialogClickListenerB.create(this))
                .setNeutralButton(R.string.common_Cancel, ManageAccountDialogClickListener.getInstance())
                .setCancelable(true)
                .show();
    }

    private void unlinkOtherDevices() {
        ApiClient2.getInstance()
                .getUserRepository()
                .unlinkDevice(deviceId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.<Boolean>ioTransformer())
                .subscribe(ManageAccountBooleanConsumerB.create(this), ManageAccountErrorConsumerB.getInstance());
    }

    private void logoutAllDevices() {
        // The non-cancelable progress blocks the screen during the request. Both the error lambda
        // below and onLogoutResult dismiss it.
        showProgressByIdNonCancelable(0, R.string.common_Please_Wait);
        ApiClient2.getInstance()
                .getUserRepository()
                .unregisterAllDevices()
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.<Boolean>ioTransformer())
                .subscribe(ManageAccountBooleanConsumerD.create(this), e -> {
                    // Dismissing before logging leaves the screen usable after a failure; the
                    // activity stays open.
                    dismissProgress();
                    logger.error((Throwable) e, "Failed to log out all devices");
                });
    }

    // ------------------------------------------------------------------------------------------
    // Entry points for the forwarders in unnamed

    public static void onLinkResult(ManageAccountActivity activity, Boolean result) {
        // Reloads the list, which hides the link button once this device's id appears in it.
        activity.loadDevices();
    }

    /**
     * A RecentLimitException means the user already has the maximum number of devices.
     */
    public static void onLinkError(Throwable throwable) {
        // No activity is passed in, so a link failure is only logged, with its own message for
        // RecentLimitException.
        logger.error(throwable, throwable instanceof RecentLimitException
                ? "Too many devices to link this one" : "Failed to link this device");
    }

    public static void onUnlinkResult(ManageAccountActivity activity, Boolean result) {
        // Boolean.TRUE.equals treats null like false: true shows the success snackbar, and false
        // or null shows the failure one. The list reloads in both cases.
        activity.showSnackbarById(Boolean.TRUE.equals(result)
                ? R.string.manage_account_unlink_success : R.string.manage_account_unlink_fail);
        activity.loadDevices();
    }

    public static void onUnlinkError(Throwable throwable) {
        logger.error(throwable, "Failed to unlink devices");
    }

    public static void onSaveResult(ManageAccountActivity activity, Boolean changed) {
        // Reloads the devices whether or not the account changed.
        activity.loadDevices();
    }

    public static void onSaveError(Throwable throwable) {
        logger.error(throwable, "Failed to refresh the account");
    }

    public static void onLogoutResult(ManageAccountActivity activity, Boolean result) {
        // Closes the progress shown by logoutAllDevices, then finishes with RESULT_OK.
        activity.dismissProgress();
        activity.finishWithResult(Activity.RESULT_OK);
    }

    public static void onPositiveDialogClick(ManageAccountActivity activity, DialogInterface dialog, int which) {
        activity.unlinkOtherDevices();
    }

    public static void onNegativeDialogClick(ManageAccountActivity activity, DialogInterface dialog, int which) {
        activity.logoutAllDevices();
    }

    /**
     * Closes the dialog with no other effect.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
