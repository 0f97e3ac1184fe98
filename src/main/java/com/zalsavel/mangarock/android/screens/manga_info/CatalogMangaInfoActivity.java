/*
 * Catalog variant of the manga info screen. It supplies the info fragment and the catalog chapter
 * list, both built from the manga id and new-indicator flag that the base activity reads from the
 * launch intent.
 */
package com.zalsavel.mangarock.android.screens.manga_info;

import android.support.v4.app.Fragment;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.CatalogChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

public class CatalogMangaInfoActivity extends BaseMangaInfoActivity {

    @Override
    public Fragment createInfoFragment() {
        return MangaInfoFragment.newInstance(mangaId);
    }

    @Override
    public Fragment createChapterListFragment() {
        return CatalogChapterListFragment.newInstance(mangaId, showNewIndicator);
    }
}
