/*
 * RxJava callback that casts each emitted value to Manga and passes it, with the fragment captured
 * by create, to MangaInfoFragment.handleRenderManga.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import rx.functions.Action1;

public final class MangaInfoMangaConsumer implements Action1 {
    private final MangaInfoFragment fragment;

    private MangaInfoMangaConsumer(MangaInfoFragment mangaInfoFragment) {
        this.fragment = mangaInfoFragment;
    }

    public static Action1 create(MangaInfoFragment mangaInfoFragment) {
        return new MangaInfoMangaConsumer(mangaInfoFragment);
    }

    @Override
    public void call(Object obj) {
        // A null emission passes the cast and reaches the handler as null.
        MangaInfoFragment.handleRenderManga(this.fragment, (Manga) obj);
    }
}
