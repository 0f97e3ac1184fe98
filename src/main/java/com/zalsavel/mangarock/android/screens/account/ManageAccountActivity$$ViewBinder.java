/*
 * Butter Knife binder for ManageAccountActivity. bind looks up each view by id, stores it in the
 * activity's fields and wires the two buttons to the activity's click methods; unbind clears the
 * stored views. It assigns the fields directly, so they must not be private in the activity.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

@SuppressWarnings("deprecation")
public class ManageAccountActivity$$ViewBinder<T extends ManageAccountActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the layout lacks the id, so a
        // renamed id breaks at bind time.
        view = finder.findRequiredView(source, R.id.txt_account_name, "field 'mAccountName'");
        target.mAccountName = finder.castView(view, R.id.txt_account_name, "field 'mAccountName'");
        view = finder.findRequiredView(source, R.id.list_devices, "field 'mDeviceList'");
        target.mDeviceList = finder.castView(view, R.id.list_devices, "field 'mDeviceList'");
        view = finder.findRequiredView(source, R.id.btn_link_device, "field 'mLinkDeviceButton' and method 'onLinkDeviceClicked'");
        target.mLinkDeviceButton = view;
        // DebouncingOnClickListener ignores clicks that follow another too quickly, so a double
        // tap starts only one link request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLinkDeviceClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_unlink_devices, "method 'onUnlinkDevicesClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnlinkDevicesClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mAccountName = null;
        target.mDeviceList = null;
        target.mLinkDeviceButton = null;
    }
}
