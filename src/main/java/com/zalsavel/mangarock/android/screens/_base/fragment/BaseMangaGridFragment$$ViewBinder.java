/*
 * Binds the grid fragment's view fields to views found by id in an inflated layout, and clears
 * them again on unbind. bind must run before the fragment touches any of these fields, and after
 * unbind every one of them is null.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

public class BaseMangaGridFragment$$ViewBinder<T extends BaseMangaGridFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Looks up each id in source and casts it to the field's type, giving the field name as text
     * for the failure message. A layout with a missing or wrongly typed view fails here rather
     * than at first use.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.grid_view, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.grid_view, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout,
                "field 'mRefreshLayout'");
        target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
        view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
        target.mLoadingView = finder.castView(view, R.id.loading, "field 'mLoadingView'");
        view = finder.findRequiredView(source, R.id.header, "field 'mSectionHeader'");
        target.mSectionHeader = finder.castView(view, R.id.header, "field 'mSectionHeader'");
        view = finder.findRequiredView(source, R.id.section_sidebar, "field 'mSectionIndexerSideBar'");
        target.mSectionIndexerSideBar = finder.castView(view, R.id.section_sidebar, "field 'mSectionIndexerSideBar'");
    }

    /**
     * Drops every reference set in bind, so the target no longer holds views from a destroyed
     * layout.
     */
    @Override public void unbind(T target) {
        target.mRecyclerView = null;
        target.mRefreshLayout = null;
        target.mLoadingView = null;
        target.mSectionHeader = null;
        target.mSectionIndexerSideBar = null;
    }
}
