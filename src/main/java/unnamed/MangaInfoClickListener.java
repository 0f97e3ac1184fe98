/*
 * View click listener that forwards each click, with the tapped view, to
 * MangaInfoFragment.handleHostRefresh for the fragment captured by create.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

public final class MangaInfoClickListener implements View.OnClickListener {
    private final MangaInfoFragment fragment;

    private MangaInfoClickListener(MangaInfoFragment mangaInfoFragment) {
        this.fragment = mangaInfoFragment;
    }

    /**
     * Each call returns a fresh listener; nothing is cached.
     */
    public static View.OnClickListener create(MangaInfoFragment mangaInfoFragment) {
        return new MangaInfoClickListener(mangaInfoFragment);
    }

    @Override
    public void onClick(View view) {
        MangaInfoFragment.handleHostRefresh(this.fragment, view);
    }
}
