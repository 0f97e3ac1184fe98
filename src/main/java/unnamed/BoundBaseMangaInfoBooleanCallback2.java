/*
 * An Action1 that casts each emitted value to Boolean and hands it, with the bound activity, to
 * BaseMangaInfoActivity.handleFavoriteFlag.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

public final class BoundBaseMangaInfoBooleanCallback2 implements Action1 {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoBooleanCallback2(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoBooleanCallback2(activity);
    }

    @Override
    public void call(Object o) {
        // Unlike BoundBaseMangaInfoBooleanCallback, it binds no extra flag, so only the emitted
        // value reaches the handler.
        BaseMangaInfoActivity.handleFavoriteFlag(activity, (Boolean) o);
    }
}
