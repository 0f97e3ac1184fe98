/*
 * Casts each received object to Throwable and passes it, with the activity captured at creation,
 * to BaseMangaInfoActivity.handleLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

public final class BoundBaseMangaInfoLoadErrorCallback implements Action1 {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoLoadErrorCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new instance, so each subscription gets its own callback bound to one
     * activity.
     */
    public static Action1 create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoLoadErrorCallback(activity);
    }

    @Override
    public void call(Object throwable) {
        BaseMangaInfoActivity.handleLoadError(activity, (Throwable) throwable);
    }
}
