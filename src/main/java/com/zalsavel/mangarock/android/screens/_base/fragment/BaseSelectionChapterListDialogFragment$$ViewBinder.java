/*
 * Binds the chapter selection dialog's toolbar, range notification, list and section sidebar into
 * the fragment's fields, and nulls them again on unbind. Each view is looked up by id in the given
 * source and cast to its field's type. All four are required views, so a layout without one of
 * these ids fails at bind time instead of leaving a null field.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

/**
 * T is bounded by the fragment type so the binder can write its package-visible fields directly.
 */
public class BaseSelectionChapterListDialogFragment$$ViewBinder<T extends BaseSelectionChapterListDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'");
        target.mRangeNotification = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.range_selection_notification, "field 'mRangeNotification'"), R.id.range_selection_notification, "field 'mRangeNotification'");
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        target.mSectionIndexerSideBar = (SectionIndexerSideBar) finder.castView((View) finder.findRequiredView(source, R.id.section_sidebar, "field 'mSectionIndexerSideBar'"), R.id.section_sidebar, "field 'mSectionIndexerSideBar'");
    }

    /**
     * The fragment calls ButterKnife.unbind in onDestroyView, so these fields are null from then
     * until the next bind.
     */
    @Override
    public void unbind(T target) {
        target.mToolbar = null;
        target.mRangeNotification = null;
        target.mRecyclerView = null;
        target.mSectionIndexerSideBar = null;
    }
}
