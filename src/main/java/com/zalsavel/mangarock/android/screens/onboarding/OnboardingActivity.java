/*
 * Onboarding screen offering login or skip. On each resume it checks for a current Parse user and,
 * if one exists, moves on to source selection and closes itself. Login opens AccountActivity for a
 * result. Skip shows a confirmation dialog whose buttons use outside listener classes. Those
 * classes reach the private start methods only through the static delegate methods.
 */
package com.zalsavel.mangarock.android.screens.onboarding;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.account.AccountActivity;
import com.parse.ParseUser;

import unnamed.AlertDialogHelper;
import unnamed.OnboardingDialogClickListener;
import unnamed.OnboardingLoginClickListener;
import android.support.v7.app.AlertDialog;

public class OnboardingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);
        // Binding must follow setContentView so the button ids can be found in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (ParseUser.getCurrentUser() != null) {
            launchActivity(SelectSourceToStartActivity.class);
            // Finishing removes onboarding from the back stack, so Back does not return here.
            finish();
        }
    }

    @OnClick(R.id.btn_login)
    public void onLoginClick(View v) {
        // Request code 1 is shared with startLogin.
        launchActivityForResult(1, AccountActivity.class);
    }

    @OnClick(R.id.btn_skip)
    public void onSkipClick(View v) {
        // The dialog shows the skip message with a negative and a positive button, each wired to a
        // separate listener factory.
        AlertDialog skipDialog =  createAlertBuilder()
                .setMessage(R.string.onboarding_skip_dialog_message)
                .setNegativeButton(R.string.rate_neutral, OnboardingDialogClickListener.create(this))
                .setPositiveButton(R.string.onboarding_skip_dialog_Yes, OnboardingLoginClickListener.create(this))
                .create();
        skipDialog.show();
        // AlertDialog creates its buttons only once shown, so the negative button's color has to
        // be set after show().
        AlertDialogHelper.setButtonTextColor(skipDialog, DialogInterface.BUTTON_NEGATIVE, getResources().getColor(R.color.common_text_black_75));
    }

    private void startSourceSelection(DialogInterface dialog, int which) {
        launchActivity(SelectSourceToStartActivity.class);
        finish();
    }

    private void startLogin(DialogInterface dialog, int which) {
        launchActivityForResult(1, AccountActivity.class);
    }

    /**
     * Static bridge giving dialog listener classes a way to call the private startSourceSelection.
     */
    public static void delegateStartSourceSelection(OnboardingActivity activity, DialogInterface dialog, int which) {
        activity.startSourceSelection(dialog, which);
    }

    public static void delegateStartLogin(OnboardingActivity activity, DialogInterface dialog, int which) {
        activity.startLogin(dialog, which);
    }
}
