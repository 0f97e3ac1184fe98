/*
 * Binds the five views of the manga info screen into BaseMangaInfoActivity's fields, and each view
 * must be present. The toolbar, tab layout and pager are cast to their field types, while the
 * error container and loading view are stored as plain views. unbind sets all five fields back to
 * null.
 */
package com.zalsavel.mangarock.android.screens.manga_info;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class BaseMangaInfoActivity$$ViewBinder<T extends BaseMangaInfoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
        view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.error_container, "field 'mNoConnectionContainer'");
        // No cast is needed here because the field is declared as a plain View.
        target.mNoConnectionContainer = view;
        view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
        target.mLoadingView = view;
    }

    @Override public void unbind(T target) {
        target.mToolbar = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.mNoConnectionContainer = null;
        target.mLoadingView = null;
    }
}
