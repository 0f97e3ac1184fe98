/*
 * Dialog button listener tied to one OnboardingActivity: a press passes that activity, the dialog
 * and the pressed button's which value to OnboardingActivity.delegateStartLogin.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.onboarding.OnboardingActivity;


public final class OnboardingLoginClickListener implements DialogInterface.OnClickListener {
  private final OnboardingActivity activity;

  private OnboardingLoginClickListener(OnboardingActivity activity) {
    this.activity = activity;
  }

  /**
   * Returns a new listener on each call, so each dialog holds a reference to the activity it was
   * built for.
   */
  public static DialogInterface.OnClickListener create(OnboardingActivity activity) {
    return new OnboardingLoginClickListener(activity);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    OnboardingActivity.delegateStartLogin(this.activity, dialog, which);
  }
}
