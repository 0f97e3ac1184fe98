/*
 * Binds the toolbar and recycler_view views of a laid-out root onto the protected fields of
 * BaseEditSelectionMangaDialogFragment, and clears both fields again on unbind.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class BaseEditSelectionMangaDialogFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when the id is absent from source, so
   * both views must exist in the inflated layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
