/*
 * RxJava error callback that passes each Throwable, together with the fragment captured by create,
 * to MangaInfoFragment.handleRelatedLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import rx.functions.Action1;

public final class MangaInfoLoadErrorConsumer implements Action1 {
    private final MangaInfoFragment fragment;

    private MangaInfoLoadErrorConsumer(MangaInfoFragment mangaInfoFragment) {
        this.fragment = mangaInfoFragment;
    }

    public static Action1 create(MangaInfoFragment mangaInfoFragment) {
        return new MangaInfoLoadErrorConsumer(mangaInfoFragment);
    }

    @Override
    public void call(Object obj) {
        // Emissions must be Throwables; anything else fails the cast with ClassCastException
        // before the fragment is called.
        MangaInfoFragment.handleRelatedLoadError(this.fragment, (Throwable) obj);
    }
}
