/*
 * Rx callback that casts each received value to Throwable and passes it, with the held fragment,
 * to BaseMangaListFragment.dispatchLoadError. Any other value type throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;
import rx.functions.Action1;

public final class MangaListErrorAction implements Action1 {
    private final BaseMangaListFragment fragment;

    private MangaListErrorAction(BaseMangaListFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(BaseMangaListFragment fragment) {
        return new MangaListErrorAction(fragment);
    }

    @Override
    public void call(Object value) {
        BaseMangaListFragment.dispatchLoadError(fragment, (Throwable) value);
    }
}
