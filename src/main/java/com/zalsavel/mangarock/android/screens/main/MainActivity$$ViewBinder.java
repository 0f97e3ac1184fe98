/*
 * Looks up R.id.toolbar on bind and assigns it to MainActivity.mToolbar, reporting an error if the
 * view is absent; unbind clears the field.
 */
package com.zalsavel.mangarock.android.screens.main;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class MainActivity$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.main.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
  }
}
