/*
 * Wires the six view fields of the chapter list fragment to views in an inflated layout and clears
 * them again. bind looks up each view by resource id in the source through the ButterKnife finder,
 * casts it to the field's declared type and assigns it. The field description passed with each
 * lookup lets a missing or wrongly typed view be reported by field name. unbind resets the same
 * six fields to null, so it belongs after bind, once the fragment's views are gone.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter._base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

public class BaseCatalogChapterListFragment$$ViewBinder<T extends BaseCatalogChapterListFragment> implements
        ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so the layout passed as source must contain all six ids. The
     * assignments are independent of each other, so their order does not matter.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.swipe_refresh_layout,
                        "field 'mSwipeRefreshLayout'"), R.id.swipe_refresh_layout,
                "field 'mSwipeRefreshLayout'");
        target.mRecyclerView = (RecyclerView) finder.castView(
                (View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"),
                R.id.recycler_view, "field 'mRecyclerView'");
        target.mNoConnectionContainer = (ViewGroup) finder.castView(
                (View) finder.findRequiredView(source, R.id.error_container,
                        "field 'mNoConnectionContainer'"), R.id.error_container,
                "field 'mNoConnectionContainer'");
        target.mLoadingView =
                (ProgressBar) finder.castView((View) finder.findRequiredView(source, R.id.loading,
                        "field 'mLoadingView'"),
                        R.id.loading, "field 'mLoadingView'");
        target.mNoItemContainer = (FrameLayout) finder.castView(
                (View) finder.findRequiredView(source, R.id.no_item_container,
                        "field 'mNoItemContainer'"), R.id.no_item_container,
                "field 'mNoItemContainer'");
        target.mSectionIndexerSideBar = (SectionIndexerSideBar) finder.castView(
                (View) finder.findRequiredView(source, R.id.section_sidebar,
                        "field 'mSectionIndexerSideBar'"), R.id.section_sidebar,
                "field 'mSectionIndexerSideBar'");
    }

    /**
     * After this, any access to these fields from the fragment sees null until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mNoConnectionContainer = null;
        target.mLoadingView = null;
        target.mNoItemContainer = null;
        target.mSectionIndexerSideBar = null;
    }
}
