/*
 * Delivers a Boolean from an RxJava stream to FavoriteMangaPagerAdapter.handleRefreshResult,
 * passing the adapter captured at creation as the first argument.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteMangaMainFragment;
import rx.functions.Action1;


public final class FavoriteMangaBooleanConsumer implements Action1 {
    /**
     * The pager adapter is the target; it stays referenced while the subscription holds this
     * action.
     */
    private final FavoriteMangaMainFragment.FavoriteMangaPagerAdapter owner;

    private FavoriteMangaBooleanConsumer(FavoriteMangaMainFragment.FavoriteMangaPagerAdapter owner) {
        super();
        this.owner = owner;
    }

    public static Action1 create(FavoriteMangaMainFragment.FavoriteMangaPagerAdapter owner) {
        return new FavoriteMangaBooleanConsumer(owner);
    }

    @Override
    public void call(Object value) {
        FavoriteMangaMainFragment.FavoriteMangaPagerAdapter.handleRefreshResult(this.owner, (Boolean) value);
    }
}
