package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Bound to one activity; failures go to onMangaLoadError, separate from the delete and load error
 * paths.
 */
public final class BoundBaseMangaInfoErrorCallback2 implements ResultConsumer {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoErrorCallback2(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoErrorCallback2(activity);
    }

    @Override
    public void accept(Object throwable) {
        BaseMangaInfoActivity.onMangaLoadError(activity, (Throwable) throwable);
    }
}
