/*
 * Finds the row holder's title and new-chapter views by id and stores them in its fields, failing
 * if either is missing; unbind nulls both. The indicator stays a plain View, so it needs no cast.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class BaseChapterCursorAdapter$ItemVH$$ViewBinder<T extends BaseChapterCursorAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chapter_name, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.chapter_name, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.new_chapter_indicator, "field 'mViewNewIndicator'");
    target.mViewNewIndicator = view;
  }

  @Override public void unbind(final T target) {
    target.mTxtTitle = null;
    target.mViewNewIndicator = null;
  }
}
