/*
 * RxJava callback that passes each emitted list to MangaInfoFragment.handleRelatedMangas, together
 * with the fragment and the index fixed when create built it.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;

import java.util.List;
import rx.functions.Action1;

public final class MangaInfoChaptersConsumer implements Action1 {
    private final MangaInfoFragment fragment;
    private final int index;

    private MangaInfoChaptersConsumer(MangaInfoFragment mangaInfoFragment, int i) {
        this.fragment = mangaInfoFragment;
        this.index = i;
    }

    public static Action1 create(MangaInfoFragment mangaInfoFragment, int i) {
        return new MangaInfoChaptersConsumer(mangaInfoFragment, i);
    }

    @Override
    public void call(Object obj) {
        // Because of the unchecked cast, any non-List emission fails with ClassCastException
        // before reaching the fragment.
        MangaInfoFragment.handleRelatedMangas(this.fragment, this.index, (List) obj);
    }
}
