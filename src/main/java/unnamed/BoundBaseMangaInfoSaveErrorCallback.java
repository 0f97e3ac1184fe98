package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Bound to one activity; failures go to onSaveError, kept apart from the load and delete error
 * handlers.
 */
public final class BoundBaseMangaInfoSaveErrorCallback implements ResultConsumer {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoSaveErrorCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoSaveErrorCallback(activity);
    }

    @Override
    public void accept(Object throwable) {
        BaseMangaInfoActivity.onSaveError(activity, (Throwable) throwable);
    }
}
