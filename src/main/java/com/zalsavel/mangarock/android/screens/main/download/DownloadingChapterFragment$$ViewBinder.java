/*
 * Binds the chapter fragment's recycler view field to the view with the recycler_view id through
 * ButterKnife's finder, and clears that field again on unbind.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class DownloadingChapterFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the layout has no recycler_view id, and the field text goes
        // into that error message; castView then checks that the view is a RecyclerView.
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the reference keeps the target from holding a view after unbind.
        target.mRecyclerView = null;
    }
}
