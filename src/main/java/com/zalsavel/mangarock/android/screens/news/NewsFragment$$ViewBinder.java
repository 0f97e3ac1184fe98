/*
 * ButterKnife binder that fills NewsFragment's three @Bind fields from the inflated view and sets
 * them back to null on unbind. For each field, findRequiredView looks the id up in the source, and
 * castView then converts the view to the field's type. Both are given the field's description
 * string to use when they report a failure.
 */
package com.zalsavel.mangarock.android.screens.news;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Finding a view and casting it are separate steps, so a missing id and a view of the wrong
    // type are reported separately.
    view = (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.loading, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.loading, "field 'mProgressBar'");
    view = (View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields lets the fragment drop its view references once its view is gone.
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSwipeRefreshLayout = null;
  }
}
