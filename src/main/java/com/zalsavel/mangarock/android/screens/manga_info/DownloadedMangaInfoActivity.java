/*
 * Shows manga info for a downloaded manga. It pairs the shared info fragment with a chapter list
 * limited to downloaded chapters, and it tells the base activity it is in download mode. Selecting
 * the manga opens a dialog for removing it from the downloaded set. A deletion callback opens a
 * mark-as-read dialog whose listener reloads the chapter list. A range change with a negative
 * chapter id opens the reader for the whole manga; any other id goes to the base activity.
 */
package com.zalsavel.mangarock.android.screens.manga_info;

import android.support.v4.app.Fragment;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.DownloadedChapterListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

import java.util.Collection;

import unnamed.ReaderLauncher;
import unnamed.RemovedMangaDialogs;

public class DownloadedMangaInfoActivity extends BaseMangaInfoActivity {

    @Override
    public Fragment createInfoFragment() {
        return MangaInfoFragment.newInstance(mangaId);
    }

    @Override
    public Fragment createChapterListFragment() {
        return DownloadedChapterListFragment.newInstance(mangaId);
    }

    @Override
    protected void onMangaSelected(Manga manga) {
        RemovedMangaDialogs.showRemoveFromDownloadedDialog(this, manga.getId());
    }

    @Override
    protected boolean isDownloadMode() {
        return true;
    }

    @Override
    public void onItemDeleted(int mangaId) {
        final MarkAsReadChapterListDialogFragment fragment =
                DownloadedMarkAsReadChapterListDialogFragment.newInstance(mangaId, showNewIndicator);
        // Both callbacks ignore the ids and reload the whole chapter list from its store, so the
        // read marks shown match what the dialog changed.
        fragment.setOnDetachListener(new MarkAsReadChapterListDialogFragment.MarkListener() {

            @Override
            public void onMarkedRead(Collection<Integer> ids) {
                pagerAdapter.getChapterListFragment().reloadChapters();
            }

            @Override
            public void onMarkedUnread(Collection<Integer> ids) {
                pagerAdapter.getChapterListFragment().reloadChapters();
            }
        });
        // The tag names this dialog inside the support fragment manager.
        fragment.show(getSupportFragmentManager(), "MarkAsReadChapterListDialogFragment");
    }

    @Override
    public void onItemRangeChanged(int mangaId, int chapterId) {
        // A negative chapter id, for example -1, stands for no particular chapter, so the reader
        // is started with only the manga id.
        if (chapterId < 0) {
            ReaderLauncher.startReader(this, mangaId);
        } else {
            super.onItemRangeChanged(mangaId, chapterId);
        }
    }
}
