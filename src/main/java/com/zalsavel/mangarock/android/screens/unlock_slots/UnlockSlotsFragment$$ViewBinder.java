/*
 * Wires the views of an UnlockSlotsFragment layout into the fragment's fields. It also routes
 * three button clicks and one switch toggle to the fragment's handler methods. bind must run after
 * the layout exists, because every lookup is required and fails on a missing id. unbind clears the
 * same nine fields so the fragment stops holding the view tree.
 */
package com.zalsavel.mangarock.android.screens.unlock_slots;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

/**
 * Bound on T extends UnlockSlotsFragment, so one binder serves the fragment and any subclass of
 * it.
 */
public class UnlockSlotsFragment$$ViewBinder<T extends UnlockSlotsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted description when the id is absent, and castView
    // converts the result to the field's declared type, TextView here.
    target.mSlotsLeftTextView = finder.castView((View) finder.findRequiredView(source, R.id.txt_slots_left, "field 'mSlotsLeftTextView'"), R.id.txt_slots_left, "field 'mSlotsLeftTextView'");
    target.mEarnCreditsDescriptionTextView = finder.castView((View) finder.findRequiredView(source, R.id.txt_earn_credits_description, "field 'mEarnCreditsDescriptionTextView'"), R.id.txt_earn_credits_description, "field 'mEarnCreditsDescriptionTextView'");
    target.mSectionReminder = finder.castView((View) finder.findRequiredView(source, R.id.section_reminder, "field 'mSectionReminder'"), R.id.section_reminder, "field 'mSectionReminder'");
    View view;
    // One lookup feeds both the field and the click handler, which is why the description names
    // both; the local view is reused for each later lookup that also attaches a handler.
    view = finder.findRequiredView(source, R.id.btn_watch_video, "field 'mWatchVideoButton' and method 'onButtonWatchVideoClick'");
    target.mWatchVideoButton = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButtonWatchVideoClick();
      }
    });
    target.mWatchVideoButtonText = finder.castView((View) finder.findRequiredView(source, R.id.btn_watch_video_text, "field 'mWatchVideoButtonText'"), R.id.btn_watch_video_text, "field 'mWatchVideoButtonText'");
    view = finder.findRequiredView(source, R.id.swt_enable_reminder, "field 'mEnableReminderSwitch' and method 'onSwitchEnableReminderChange'");
    // castView yields a Switch for the field, while the raw view is cast to CompoundButton only to
    // attach the checked-change callback, which passes the new checked state straight to the
    // handler.
    target.mEnableReminderSwitch = finder.castView(view, R.id.swt_enable_reminder, "field 'mEnableReminderSwitch'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onSwitchEnableReminderChange(checked);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_tapjoy_offers, "field 'mTapjoyOffersButton' and method 'onButtonTapjoyOffersClick'");
    target.mTapjoyOffersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButtonTapjoyOffersClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_supersonic_offers, "field 'mSupersonicOffersButton' and method 'onButtonSupersonicOffersClick'");
    target.mSupersonicOffersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onButtonSupersonicOffersClick();
      }
    });
    // Assigned as a plain View with no cast, matching the field type.
    target.mVideoAdFeatureView = finder.findRequiredView(source, R.id.view_video_ad_feature, "field 'mVideoAdFeatureView'");
  }

  /**
   * Only the fields are cleared; the click and checked listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mSlotsLeftTextView = null;
    target.mEarnCreditsDescriptionTextView = null;
    target.mSectionReminder = null;
    target.mWatchVideoButton = null;
    target.mWatchVideoButtonText = null;
    target.mEnableReminderSwitch = null;
    target.mTapjoyOffersButton = null;
    target.mSupersonicOffersButton = null;
    target.mVideoAdFeatureView = null;
  }
}
