/*
 * Lists all chapters of a favorited manga with new-chapter indicators always on. The loader runs
 * the same chapter-store query that the catalog list returns, and the cursor is passed straight to
 * setData.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.database.Cursor;
import android.os.Bundle;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

import unnamed.ApiClient2;
import unnamed.Logger;
import rx.Observable;

public class FavoritedChapterListFragment extends BaseCatalogChapterListFragment {
    private static final Logger logger = Logger.builder().tag("CHAPTER").build();

    public static FavoritedChapterListFragment newInstance(int mangaId) {
        final FavoritedChapterListFragment fragment = new FavoritedChapterListFragment();
        final Bundle args = new Bundle();
        args.putInt("manga-id", mangaId);
        // Favorited lists always ask for the new-chapter indicator, unlike the downloaded list.
        args.putBoolean("show-new-indicator", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Observable<Cursor> createLoader() {
        return ApiClient2.getInstance().getChapterStore().queryChapters(mangaId, false);
    }

    @Override
    protected void bindCursor(Cursor data) {
        setData(data);
    }

}
