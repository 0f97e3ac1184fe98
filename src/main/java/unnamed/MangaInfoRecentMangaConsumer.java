/*
 * RxJava callback that casts each emitted value to RecentManga and hands it, with the fragment
 * captured by create, to MangaInfoFragment.handleReadButton.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import rx.functions.Action1;

public final class MangaInfoRecentMangaConsumer implements Action1 {
    private final MangaInfoFragment fragment;

    private MangaInfoRecentMangaConsumer(MangaInfoFragment mangaInfoFragment) {
        this.fragment = mangaInfoFragment;
    }

    public static Action1 create(MangaInfoFragment mangaInfoFragment) {
        return new MangaInfoRecentMangaConsumer(mangaInfoFragment);
    }

    @Override
    public void call(Object obj) {
        // A value of any other type fails here with ClassCastException.
        MangaInfoFragment.handleReadButton(this.fragment, (RecentManga) obj);
    }
}
