/*
 * Wires the footer's three child views into its fields and routes clicks on the button view to
 * onButtonClick. The two text views are cast to their field types, while the button is kept as a
 * plain View. unbind clears all three fields.
 */
package com.zalsavel.mangarock.android.screens.unlock_slots;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class UnlockSlotsFooter$$ViewBinder<T extends UnlockSlotsFooter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mSlotsLeftTextView = finder.castView((View) finder.findRequiredView(source, R.id.txt_slots_left, "field 'mSlotsLeftTextView'"), R.id.txt_slots_left, "field 'mSlotsLeftTextView'");
    target.mBadgeTextView = finder.castView((View) finder.findRequiredView(source, R.id.badge, "field 'mBadgeTextView'"), R.id.badge, "field 'mBadgeTextView'");
    View view;
    // The description names both the field and the click method, so a missing button is reported
    // for both.
    view = finder.findRequiredView(source, R.id.button, "field 'mCustomButton' and method 'onButtonClick'");
    target.mCustomButton = view;
    // ButterKnife's debouncing listener filters out repeated clicks that arrive in quick
    // succession, so a rapid double tap reaches onButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSlotsLeftTextView = null;
    target.mBadgeTextView = null;
    target.mCustomButton = null;
  }
}
