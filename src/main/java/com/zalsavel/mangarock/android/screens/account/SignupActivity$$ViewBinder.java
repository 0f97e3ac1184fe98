/*
 * Butter Knife binder for SignupActivity. bind finds the email and password fields and the sign-up
 * button by id, stores the two fields in the activity and routes button clicks through a
 * debouncing listener to onSignUpClicked. unbind clears the two fields.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

@SuppressWarnings("deprecation")
public class SignupActivity$$ViewBinder<T extends SignupActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.txt_email, "field 'mEmail'");
        target.mEmail = finder.castView(view, R.id.txt_email, "field 'mEmail'");
        view = finder.findRequiredView(source, R.id.txt_password, "field 'mPassword'");
        target.mPassword = finder.castView(view, R.id.txt_password, "field 'mPassword'");
        // The button is only wired and never stored, so unbind has nothing of it to clear.
        view = finder.findRequiredView(source, R.id.btn_sign_up, "method 'onSignUpClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignUpClicked(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mEmail = null;
        target.mPassword = null;
    }
}
