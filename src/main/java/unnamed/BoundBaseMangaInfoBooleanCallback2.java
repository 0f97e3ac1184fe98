package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

/**
 * Like the flag variant but with no captured flag; the Boolean result alone goes to
 * onBooleanResult.
 */
public final class BoundBaseMangaInfoBooleanCallback2 implements ResultConsumer {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoBooleanCallback2(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoBooleanCallback2(activity);
    }

    @Override
    public void accept(Object o) {
        BaseMangaInfoActivity.onBooleanResult(activity, (Boolean) o);
    }
}
