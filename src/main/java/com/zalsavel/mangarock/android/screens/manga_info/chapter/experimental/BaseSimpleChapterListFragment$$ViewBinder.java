/*
 * Copies the swipe-refresh layout and recycler view from an inflated view tree into the target
 * fragment's fields, and nulls both fields on unbind. Both lookups are required, so a layout
 * missing either id fails during bind rather than leaving a null field.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.experimental;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class BaseSimpleChapterListFragment$$ViewBinder<T extends BaseSimpleChapterListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.<SwipeRefreshLayout>castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    // Dropping these references keeps the fragment from holding onto views after its view tree is
    // torn down.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
