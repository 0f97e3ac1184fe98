package unnamed;

import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;
import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Bound to one activity; the result must be a MangaInfoWrapper or null, otherwise the cast throws
 * ClassCastException.
 */
public final class BoundBaseMangaInfoWrapperCallback implements ResultConsumer {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoWrapperCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoWrapperCallback(activity);
    }

    @Override
    public void accept(Object o) {
        BaseMangaInfoActivity.onInfoLoaded(activity, (MangaInfoWrapper) o);
    }
}
