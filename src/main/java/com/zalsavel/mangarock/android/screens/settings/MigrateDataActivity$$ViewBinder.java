/*
 * Binds the activity's toolbar to its mToolbar field through findRequiredView, which fails when
 * R.id.toolbar is absent from the layout, and sets the field back to null on unbind.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class MigrateDataActivity$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.settings.MigrateDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
  }
}
