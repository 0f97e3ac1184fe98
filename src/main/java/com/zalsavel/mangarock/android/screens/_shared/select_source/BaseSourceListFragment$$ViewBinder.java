/*
 * Binds the source list fragment's refresh layout, list, error container and loading bar into its
 * fields, and nulls them on unbind. Each view is looked up by id in the given source and cast to
 * its field's type. All four are required views, so a layout without one of these ids fails at
 * bind time.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

/**
 * T is bounded by the fragment type so the binder can assign its fields directly.
 */
public class BaseSourceListFragment$$ViewBinder<T extends BaseSourceListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        target.mNoConnectionContainer = (ViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.error_container, "field 'mNoConnectionContainer'"), R.id.error_container, "field 'mNoConnectionContainer'");
        target.mLoading = (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.loading, "field 'mLoading'"), R.id.loading, "field 'mLoading'");
    }

    /**
     * Clearing the fields lets the fragment drop its view references once it is unbound.
     */
    @Override
    public void unbind(T target) {
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mNoConnectionContainer = null;
        target.mLoading = null;
    }
}
