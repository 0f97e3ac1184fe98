/*
 * Hooks the onboarding screen's login and skip buttons to the activity's click handlers. It stores
 * no fields, so unbind has nothing to clear.
 */
package com.zalsavel.mangarock.android.screens.onboarding;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class OnboardingActivity$$ViewBinder<T extends OnboardingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing btn_login view fails binding with the quoted method description.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
    // Debouncing ignores quick repeat taps, so the account screen is not launched twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onLoginClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_skip, "method 'onSkipClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSkipClick(v);
      }
    });
  }

  /**
   * Empty because bind only attached listeners and assigned no target fields.
   */
  @Override public void unbind(T target) {
  }
}
