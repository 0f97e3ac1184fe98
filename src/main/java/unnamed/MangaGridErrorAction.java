/*
 * Rx callback that casts each received value to Throwable and passes it, with the held fragment,
 * to BaseMangaGridFragment.forwardError. Any other value type throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import rx.functions.Action1;

public final class MangaGridErrorAction implements Action1 {
    private final BaseMangaGridFragment fragment;

    private MangaGridErrorAction(BaseMangaGridFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(BaseMangaGridFragment fragment) {
        return new MangaGridErrorAction(fragment);
    }

    @Override
    public void call(Object value) {
        BaseMangaGridFragment.forwardError(fragment, (Throwable) value);
    }
}
