/*
 * The error branch of an RxJava subscription, which casts the emitted object to Throwable and
 * passes it with the bound activity to BaseMangaInfoActivity.handleFavoriteError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

public final class BoundBaseMangaInfoErrorCallback implements Action1 {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoErrorCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoErrorCallback(activity);
    }

    @Override
    public void call(Object throwable) {
        // Anything that is not a Throwable raises ClassCastException at this cast.
        BaseMangaInfoActivity.handleFavoriteError(activity, (Throwable) throwable);
    }
}
