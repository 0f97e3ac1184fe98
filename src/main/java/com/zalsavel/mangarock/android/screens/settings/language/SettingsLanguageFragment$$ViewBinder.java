/*
 * Fills the fragment's RecyclerView field from its inflated view by id and clears the field on
 * unbind. A missing view fails with the quoted field description.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class SettingsLanguageFragment$$ViewBinder<T extends SettingsLanguageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.settings_language_recyclerview, "field 'mRecyclerView'"), R.id.settings_language_recyclerview, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerView = null;
  }
}
