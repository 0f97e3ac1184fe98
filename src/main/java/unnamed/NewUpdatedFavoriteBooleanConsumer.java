package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a Boolean save result to FavoriteActionListener.forwardSaved, for the listener captured at
 * creation.
 */
public final class NewUpdatedFavoriteBooleanConsumer implements ResultConsumer {
    private final NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener;

    private NewUpdatedFavoriteBooleanConsumer(NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener) {
        super();
        this.listener = listener;
    }

    public static ResultConsumer create(NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener) {
        return new NewUpdatedFavoriteBooleanConsumer(listener);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object value) {
        NewUpdatedFavoriteMangaFragment.FavoriteActionListener.forwardSaved(this.listener, (Boolean) value);
    }
}
