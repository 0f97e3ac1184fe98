/*
 * An error callback that sends the Throwable and the bound activity to
 * BaseMangaInfoActivity.handleSyncError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

public final class BoundBaseMangaInfoSaveErrorCallback implements Action1 {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoSaveErrorCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoSaveErrorCallback(activity);
    }

    @Override
    public void call(Object throwable) {
        // The parameter is typed Object because Action1 is used as a raw type, which is why the
        // value has to be cast to Throwable.
        BaseMangaInfoActivity.handleSyncError(activity, (Throwable) throwable);
    }
}
