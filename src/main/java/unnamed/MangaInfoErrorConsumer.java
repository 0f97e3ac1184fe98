/*
 * RxJava error callback that hands each Throwable to MangaInfoFragment.handleLoadError, along with
 * the fragment captured by create.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import rx.functions.Action1;

public final class MangaInfoErrorConsumer implements Action1 {
    private final MangaInfoFragment fragment;

    private MangaInfoErrorConsumer(MangaInfoFragment mangaInfoFragment) {
        this.fragment = mangaInfoFragment;
    }

    public static Action1 create(MangaInfoFragment mangaInfoFragment) {
        return new MangaInfoErrorConsumer(mangaInfoFragment);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable emission fails this cast with ClassCastException instead of reaching the
        // fragment.
        MangaInfoFragment.handleLoadError(this.fragment, (Throwable) obj);
    }
}
