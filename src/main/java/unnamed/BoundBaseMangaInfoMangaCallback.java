package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Bound to one activity; the result must be a Manga or null, and anything else fails the cast.
 */
public final class BoundBaseMangaInfoMangaCallback implements ResultConsumer {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoMangaCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoMangaCallback(activity);
    }

    @Override
    public void accept(Object o) {
        BaseMangaInfoActivity.onMangaLoaded(activity, (Manga) o);
    }
}
