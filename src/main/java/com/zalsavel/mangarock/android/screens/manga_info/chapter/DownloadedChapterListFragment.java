/*
 * Lists only the chapters of a manga that are downloaded. Its factory always turns new-chapter
 * indicators off. The loader asks the chapter store for downloaded chapters. When the options menu
 * is prepared, a delete action is shown if the menu contains one.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

import unnamed.ApiClient2;
import unnamed.Logger;
import rx.Observable;

public class DownloadedChapterListFragment extends BaseCatalogChapterListFragment {
    private static final Logger logger = Logger.builder().tag("CHAPTER").build();

    public static DownloadedChapterListFragment newInstance(int mangaId) {
        final DownloadedChapterListFragment fragment = new DownloadedChapterListFragment();
        final Bundle args = new Bundle();
        args.putInt("manga-id", mangaId);
        // Downloaded lists never show new-chapter indicators.
        args.putBoolean("show-new-indicator", false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The base class prepares the menu first, and then the delete item is made visible on top
        // of that.
        super.onPrepareOptionsMenu(menu);
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        // findItem returns null when the inflated menu has no delete action, so the item is only
        // changed when it exists.
        if (deleteItem != null) {
            deleteItem.setVisible(true);
        }
    }

    @Override
    protected Observable<Cursor> createLoader() {
        return ApiClient2.getInstance().getChapterStore().queryDownloadedChapters(mangaId, false);
    }

    @Override
    protected void bindCursor(Cursor data) {
        setData(data);
    }

}
