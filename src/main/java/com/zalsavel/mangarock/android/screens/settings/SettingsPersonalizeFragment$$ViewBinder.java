/*
 * Binds the startup spinner of SettingsPersonalizeFragment: bind finds the required view, casts it
 * to Spinner and stores it in mSpinnerStartup, failing with the field name if the layout lacks it.
 * unbind clears that field again.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class SettingsPersonalizeFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_startup_selections, "field 'mSpinnerStartup'");
    target.mSpinnerStartup = finder.castView(view, R.id.section_startup_selections, "field 'mSpinnerStartup'");
  }

  @Override
  public void unbind(T target) {
    target.mSpinnerStartup = null;
  }
}
