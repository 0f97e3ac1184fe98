package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteMangaMainFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a Boolean result to the pager adapter's handleRefreshResult, for the adapter captured at
 * creation.
 */
public final class FavoriteMangaBooleanConsumer implements ResultConsumer {
    private final FavoriteMangaMainFragment.FavoriteMangaPagerAdapter owner;

    private FavoriteMangaBooleanConsumer(FavoriteMangaMainFragment.FavoriteMangaPagerAdapter owner) {
        super();
        this.owner = owner;
    }

    public static ResultConsumer create(FavoriteMangaMainFragment.FavoriteMangaPagerAdapter owner) {
        return new FavoriteMangaBooleanConsumer(owner);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object value) {
        FavoriteMangaMainFragment.FavoriteMangaPagerAdapter.handleRefreshResult(this.owner, (Boolean) value);
    }
}
