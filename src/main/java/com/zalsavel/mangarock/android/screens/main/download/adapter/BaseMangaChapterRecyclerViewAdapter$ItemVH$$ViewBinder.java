/*
 * Binds a chapter row holder. The required chapter_name view becomes the title text, and
 * new_chapter_indicator becomes the indicator view, both from the app's R. A missing view makes
 * bind fail, and unbind sets both fields back to null.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class BaseMangaChapterRecyclerViewAdapter$ItemVH$$ViewBinder<T extends BaseMangaChapterRecyclerViewAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chapter_name, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.chapter_name, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.new_chapter_indicator, "field 'mViewNewIndicator'");
    target.mViewNewIndicator = view;
  }

  @Override public void unbind(T target) {
    target.mTxtTitle = null;
    target.mViewNewIndicator = null;
  }
}
