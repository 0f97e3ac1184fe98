/*
 * Shows manga info for a favorited manga, with a chapter list that has new-chapter indicators on.
 * After the base activity handles the loaded info, the chapters listed in the wrapper as new
 * become the list's selection. Selecting the manga opens a dialog for removing it from favorites.
 */
package com.zalsavel.mangarock.android.screens.manga_info;

import android.support.v4.app.Fragment;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.FavoritedChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

import unnamed.RemovedMangaDialogs;

public class FavoritedMangaInfoActivity extends BaseMangaInfoActivity {

    @Override
    public Fragment createInfoFragment() {
        return MangaInfoFragment.newInstance(mangaId);
    }

    @Override
    public Fragment createChapterListFragment() {
        return FavoritedChapterListFragment.newInstance(mangaId);
    }

    @Override
    protected boolean isFavoriteMode() {
        return true;
    }

    @Override
    protected void onMangaInfoLoaded(MangaInfoWrapper wrapper) {
        // The base class handles the wrapper first, and the selection is applied to the chapter
        // list after that.
        super.onMangaInfoLoaded(wrapper);
        // The selection is only set when the wrapper is not flagged as not updated; otherwise the
        // list keeps its current selection.
        if (!wrapper.isNotUpdated) {
            pagerAdapter.getChapterListFragment().setSelection(wrapper.newChapterIds);
        }
    }

    @Override
    protected void onMangaSelected(Manga manga) {
        RemovedMangaDialogs.showRemoveFromFavoriteDialog(this, manga.getId());
    }
}
