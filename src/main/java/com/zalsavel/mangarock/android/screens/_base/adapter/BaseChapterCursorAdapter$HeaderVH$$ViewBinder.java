/*
 * Fills the header holder's text field from the view with id text, failing if that view is
 * missing, and unbind nulls the field so the holder no longer references the view.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;

public class BaseChapterCursorAdapter$HeaderVH$$ViewBinder<T extends BaseChapterCursorAdapter.HeaderVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.text, "field 'mTextView'");
  }

  @Override public void unbind(final T target) {
    target.mTextView = null;
  }
}
