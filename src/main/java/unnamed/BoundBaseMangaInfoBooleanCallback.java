/*
 * An RxJava Action1 that receives a Boolean and forwards it to
 * BaseMangaInfoActivity.handleFavoriteResult, together with the activity and the flag fixed at
 * creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

public final class BoundBaseMangaInfoBooleanCallback implements Action1 {
    private final BaseMangaInfoActivity activity;
    private final boolean flag;

    private BoundBaseMangaInfoBooleanCallback(BaseMangaInfoActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    public static Action1 create(BaseMangaInfoActivity activity, boolean flag) {
        return new BoundBaseMangaInfoBooleanCallback(activity, flag);
    }

    @Override
    public void call(Object o) {
        // The flag comes from create, not from the stream, and a value that is not a Boolean fails
        // here with ClassCastException.
        BaseMangaInfoActivity.handleFavoriteResult(activity, flag, (Boolean) o);
    }
}
