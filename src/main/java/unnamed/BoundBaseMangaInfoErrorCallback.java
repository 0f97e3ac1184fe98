package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Bound to one activity; each failure goes to onDeleteError, and input that is not a Throwable
 * fails the cast.
 */
public final class BoundBaseMangaInfoErrorCallback implements ResultConsumer {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoErrorCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoErrorCallback(activity);
    }

    @Override
    public void accept(Object throwable) {
        BaseMangaInfoActivity.onDeleteError(activity, (Throwable) throwable);
    }
}
