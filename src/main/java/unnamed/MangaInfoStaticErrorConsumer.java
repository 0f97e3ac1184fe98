package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

public final class MangaInfoStaticErrorConsumer implements ResultConsumer {
    /**
     * Stateless, so every create() call returns the same shared instance.
     */
    private static final MangaInfoStaticErrorConsumer INSTANCE = new MangaInfoStaticErrorConsumer();

    private MangaInfoStaticErrorConsumer() {
    }

    public static ResultConsumer create() {
        return INSTANCE;
    }

    @Override
    public void accept(Object obj) {
        MangaInfoFragment.logMenuError((Throwable) obj);
    }
}
