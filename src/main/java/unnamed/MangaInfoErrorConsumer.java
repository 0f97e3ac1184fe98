package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

/**
 * Forwards a load failure, cast to Throwable, to the fragment bound at creation.
 */
public final class MangaInfoErrorConsumer implements ResultConsumer {
    private final MangaInfoFragment fragment;

    private MangaInfoErrorConsumer(MangaInfoFragment mangaInfoFragment) {
        this.fragment = mangaInfoFragment;
    }

    public static ResultConsumer create(MangaInfoFragment mangaInfoFragment) {
        return new MangaInfoErrorConsumer(mangaInfoFragment);
    }

    @Override
    public void accept(Object obj) {
        MangaInfoFragment.handleLoadError(this.fragment, (Throwable) obj);
    }
}
