/*
 * Receives a Manga from an RxJava stream and forwards it, with the bound activity, to
 * BaseMangaInfoActivity.handleMangaLoaded.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;
import rx.functions.Action1;

public final class BoundBaseMangaInfoMangaCallback implements Action1 {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoMangaCallback(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static Action1 create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoMangaCallback(activity);
    }

    @Override
    public void call(Object o) {
        // The stream must emit Manga objects, and any other type fails at this cast with
        // ClassCastException.
        BaseMangaInfoActivity.handleMangaLoaded(activity, (Manga) o);
    }
}
