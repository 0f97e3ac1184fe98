/*
 * Binds the manga fragment's recycler view and its no-item container to the views with the
 * recycler_view and no_item_container ids, and clears both fields on unbind.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class DownloadingMangaFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
        // Like the recycler view, the container is required: a layout without no_item_container
        // fails here, and the view must be a FrameLayout.
        target.mNoItemContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.no_item_container, "field 'mNoItemContainer'"), R.id.no_item_container, "field 'mNoItemContainer'");
    }

    @Override
    public void unbind(T target) {
        // Clearing both fields keeps the target from holding views after unbind;
        // DownloadingMangaFragment.onDestroy triggers this through ButterKnife.unbind.
        target.mRecyclerView = null;
        target.mNoItemContainer = null;
    }
}
