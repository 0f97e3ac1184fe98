/*
 * Binds the holder's one radio button and releases it. bind looks the view up by its id, fails
 * with the quoted field description if the row layout lacks it, and casts it to the field's type.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class LanguageItemHolder$$ViewBinder<T extends LanguageItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRadioButton = finder.castView((View) finder.findRequiredView(source, R.id.settings_language_item_radio, "field 'mRadioButton'"), R.id.settings_language_item_radio, "field 'mRadioButton'");
  }

  @Override public void unbind(T target) {
    // Clears the reference so the holder no longer points at the row's view.
    target.mRadioButton = null;
  }
}
