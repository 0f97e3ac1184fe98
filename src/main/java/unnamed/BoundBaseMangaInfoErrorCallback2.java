/*
 * An error Action1 that forwards the Throwable and the bound activity to
 * BaseMangaInfoActivity.handleMangaInfoError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

public final class BoundBaseMangaInfoErrorCallback2 implements Action1 {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoErrorCallback2(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoErrorCallback2(activity);
    }

    @Override
    public void call(Object throwable) {
        // It has the same shape as BoundBaseMangaInfoErrorCallback but reaches a different
        // handler, so the two are not interchangeable when subscribing.
        BaseMangaInfoActivity.handleMangaInfoError(activity, (Throwable) throwable);
    }
}
