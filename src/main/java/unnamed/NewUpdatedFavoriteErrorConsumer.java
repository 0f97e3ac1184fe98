package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a save failure to FavoriteActionListener.forwardSaveError, for the listener captured at
 * creation.
 */
public final class NewUpdatedFavoriteErrorConsumer implements ResultConsumer {
    private final NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener;

    private NewUpdatedFavoriteErrorConsumer(NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener) {
        super();
        this.listener = listener;
    }

    public static ResultConsumer create(NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener) {
        return new NewUpdatedFavoriteErrorConsumer(listener);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object value) {
        NewUpdatedFavoriteMangaFragment.FavoriteActionListener.forwardSaveError(this.listener, (Throwable) value);
    }
}
