/*
 * Dialog button listener that forwards each click, with the dialog and the button code, to
 * OnboardingActivity.delegateStartSourceSelection for the activity captured by create.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.onboarding.OnboardingActivity;

public final class OnboardingDialogClickListener implements DialogInterface.OnClickListener {
    private final OnboardingActivity activity;

    private OnboardingDialogClickListener(OnboardingActivity onboardingActivity) {
        this.activity = onboardingActivity;
    }

    public static DialogInterface.OnClickListener create(OnboardingActivity onboardingActivity) {
        return new OnboardingDialogClickListener(onboardingActivity);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The which argument is passed on unchanged, so the activity decides which button was
        // pressed.
        OnboardingActivity.delegateStartSourceSelection(this.activity, dialogInterface, i);
    }
}
