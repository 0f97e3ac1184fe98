/*
 * Binds a section header holder. It looks up the required view with id text from the design
 * library's R and casts it into mTextView, failing if the view is missing; unbind clears the
 * field.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class BaseMangaChapterRecyclerViewAdapter$HeaderVH$$ViewBinder<T extends BaseMangaChapterRecyclerViewAdapter.HeaderVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.text, "field 'mTextView'");
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
  }
}
