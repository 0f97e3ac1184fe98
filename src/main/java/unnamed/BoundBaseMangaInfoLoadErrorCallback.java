package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Bound to one activity; failures go to onLoadError, and input that is not a Throwable fails the
 * cast.
 */
public final class BoundBaseMangaInfoLoadErrorCallback implements ResultConsumer {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoLoadErrorCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoLoadErrorCallback(activity);
    }

    @Override
    public void accept(Object throwable) {
        BaseMangaInfoActivity.onLoadError(activity, (Throwable) throwable);
    }
}
