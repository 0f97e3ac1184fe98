/*
 * Passes each emitted MangaInfoWrapper, along with the activity bound by create, to
 * BaseMangaInfoActivity.handleMangaInfoUpdated.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;
import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

public final class BoundBaseMangaInfoWrapperCallback implements Action1 {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoWrapperCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * The returned Action1 is raw, so the compiler does not check that the subscribed stream emits
     * MangaInfoWrapper, and a mismatch shows up only at the cast in call.
     */
    public static Action1 create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoWrapperCallback(activity);
    }

    @Override
    public void call(Object o) {
        BaseMangaInfoActivity.handleMangaInfoUpdated(activity, (MangaInfoWrapper) o);
    }
}
