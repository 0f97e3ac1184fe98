package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

/**
 * Forwards failures to the fragment's related-load error handler. The argument must be a
 * Throwable.
 */
public final class MangaInfoLoadErrorConsumer implements ResultConsumer {
    private final MangaInfoFragment fragment;

    private MangaInfoLoadErrorConsumer(MangaInfoFragment mangaInfoFragment) {
        this.fragment = mangaInfoFragment;
    }

    public static ResultConsumer create(MangaInfoFragment mangaInfoFragment) {
        return new MangaInfoLoadErrorConsumer(mangaInfoFragment);
    }

    @Override
    public void accept(Object obj) {
        MangaInfoFragment.handleRelatedLoadError(this.fragment, (Throwable) obj);
    }
}
