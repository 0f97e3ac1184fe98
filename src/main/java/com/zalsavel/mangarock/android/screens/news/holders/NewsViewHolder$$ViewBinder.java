/*
 * Binds a news row's title, body, new-item indicator and two divider views into a NewsViewHolder,
 * and clears all five on unbind. It sets up no click handling.
 */
package com.zalsavel.mangarock.android.screens.news.holders;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;

public class NewsViewHolder$$ViewBinder<T extends NewsViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with its quoted field name if the id is absent from the row
    // layout.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    // Only the two text fields are cast, to the TextView type their fields declare.
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.body, "field 'mBodyTextView'");
    target.mBodyTextView = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.body, "field 'mBodyTextView'");
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.new_indicator, "field 'mNewIndicator'");
    // The indicator and dividers are stored as plain Views, so no cast is needed.
    target.mNewIndicator = view;
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.item_divider, "field 'mItemDivider'");
    target.mItemDivider = view;
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.section_divider, "field 'mSectionDivider'");
    target.mSectionDivider = view;
  }

  /**
   * Every field bound above is nulled here, keeping the two lists in step. A new field needs lines
   * in both places.
   */
  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mBodyTextView = null;
    target.mNewIndicator = null;
    target.mItemDivider = null;
    target.mSectionDivider = null;
  }
}
