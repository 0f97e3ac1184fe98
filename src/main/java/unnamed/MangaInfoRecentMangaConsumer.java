package unnamed;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

/**
 * Hands a loaded RecentManga to the fragment's read-button handler. Any other argument type throws
 * ClassCastException.
 */
public final class MangaInfoRecentMangaConsumer implements ResultConsumer {
    private final MangaInfoFragment fragment;

    private MangaInfoRecentMangaConsumer(MangaInfoFragment mangaInfoFragment) {
        this.fragment = mangaInfoFragment;
    }

    public static ResultConsumer create(MangaInfoFragment mangaInfoFragment) {
        return new MangaInfoRecentMangaConsumer(mangaInfoFragment);
    }

    @Override
    public void accept(Object obj) {
        MangaInfoFragment.handleReadButton(this.fragment, (RecentManga) obj);
    }
}
