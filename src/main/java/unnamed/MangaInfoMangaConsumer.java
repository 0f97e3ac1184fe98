package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

/**
 * Passes a loaded Manga to the fragment's render handler. A non-Manga argument throws
 * ClassCastException.
 */
public final class MangaInfoMangaConsumer implements ResultConsumer {
    private final MangaInfoFragment fragment;

    private MangaInfoMangaConsumer(MangaInfoFragment mangaInfoFragment) {
        this.fragment = mangaInfoFragment;
    }

    public static ResultConsumer create(MangaInfoFragment mangaInfoFragment) {
        return new MangaInfoMangaConsumer(mangaInfoFragment);
    }

    @Override
    public void accept(Object obj) {
        MangaInfoFragment.handleRenderManga(this.fragment, (Manga) obj);
    }
}
