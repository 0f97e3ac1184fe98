/*
 * RxJava callback that holds a Menu rather than a fragment, and passes each emitted Boolean with
 * that Menu to MangaInfoFragment.handleFavoriteMenu.
 */
package unnamed;

import android.view.Menu;

import com.zalsavel.mangarock.android.screens.manga_info.info.MangaInfoFragment;
import rx.functions.Action1;

public final class MangaInfoMenuConsumer implements Action1 {
    private final Menu menu;

    private MangaInfoMenuConsumer(Menu menu) {
        this.menu = menu;
    }

    public static Action1 create(Menu menu) {
        return new MangaInfoMenuConsumer(menu);
    }

    @Override
    public void call(Object obj) {
        MangaInfoFragment.handleFavoriteMenu(this.menu, (Boolean) obj);
    }
}
