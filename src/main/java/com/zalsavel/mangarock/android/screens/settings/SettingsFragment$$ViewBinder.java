/*
 * Wires a SettingsFragment to its inflated layout. bind looks up three text views and stores them
 * in the target's fields, then attaches a click listener to each of nine other views that forwards
 * the click to the matching handler on the target. Every lookup goes through findRequiredView, so
 * a layout without any one of these ids fails at bind time, and the error names the quoted field
 * or method. unbind clears only the three fields; the click listeners stay on their views.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class SettingsFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.settings.SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each value is consumed before the next
    // findRequiredView overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.settings_system_storage_used_value, "field 'mTxtStorageUsage'");
    // castView casts the found view to the field's declared TextView type and reports the same
    // description if the view is of another class.
    target.mTxtStorageUsage = finder.castView(view, R.id.settings_system_storage_used_value, "field 'mTxtStorageUsage'");
    view = finder.findRequiredView(source, R.id.settings_system_version_value, "field 'mTxtVersion'");
    target.mTxtVersion = finder.castView(view, R.id.settings_system_version_value, "field 'mTxtVersion'");
    view = finder.findRequiredView(source, R.id.settings_system_storage_location_txt, "field 'mStorageTxt'");
    target.mStorageTxt = finder.castView(view, R.id.settings_system_storage_location_txt, "field 'mStorageTxt'");
    view = finder.findRequiredView(source, R.id.settings_general_about_us, "method 'onAboutUsClicked'");
    // DebouncingOnClickListener drops a click that follows another before its debounce resets, so
    // rapid taps reach the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutUsClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.settings_general_email_support, "method 'onEmailSupportClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailSupportClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.settings_general_rate, "method 'onRateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRateClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.settings_reset, "method 'onResetClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.settings_user_settings_personalize, "method 'onPersionalizeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersionalizeClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.settings_user_settings_language, "method 'onLanguageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.settings_migrate_btn, "method 'onMigrateDataClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMigrateDataClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.settings_storage_btn, "method 'onSelectStorageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectStorageClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.settings_check_update, "method 'onCheckUpdateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onCheckUpdateClicked takes no argument, so the clicked view p0 is not passed on, unlike
        // in the other handlers.
        target.onCheckUpdateClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view references are dropped here; the handlers need no clearing because their
    // listeners live on the views themselves.
    target.mTxtStorageUsage = null;
    target.mTxtVersion = null;
    target.mStorageTxt = null;
  }
}
