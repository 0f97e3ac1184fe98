package com.zalsavel.mangarock.android.screens.manga_info.chapter;

import android.database.Cursor;
import android.os.Bundle;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

import unnamed.AppComponents;
import unnamed.DataStream;
import unnamed.Logger;

public class FavoritedChapterListFragment extends BaseCatalogChapterListFragment {
    private static final Logger logger = Logger.builder().withTag("CHAPTER").build();

    /**
     * New-chapter indicators are always on here, so chapters found by an update can be marked.
     */
    public static FavoritedChapterListFragment newInstance(int mangaId) {
        final FavoritedChapterListFragment fragment = new FavoritedChapterListFragment();
        final Bundle args = new Bundle();
        args.putInt("manga-id", mangaId);
        args.putBoolean("show-new-indicator", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected DataStream<Cursor> createLoader() {
        // Same chapter query as the catalog list, but no update is requested.
        return AppComponents.getInstance().getChapterStore().getChapters(mangaId, false);
    }

    @Override
    protected void bindCursor(Cursor data) {
        setData(data);
    }

}
