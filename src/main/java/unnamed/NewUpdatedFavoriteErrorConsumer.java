/*
 * Error action that forwards a Throwable to FavoriteActionListener.forwardSaveError, passing the
 * listener captured at creation, so failures of an RxJava subscription reach that listener.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action1;


public final class NewUpdatedFavoriteErrorConsumer implements Action1 {
    private final NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener;

    private NewUpdatedFavoriteErrorConsumer(NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener) {
        super();
        this.listener = listener;
    }

    public static Action1 create(NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener) {
        return new NewUpdatedFavoriteErrorConsumer(listener);
    }

    @Override
    public void call(Object value) {
        // The listener stays referenced for as long as the subscription holds this action.
        NewUpdatedFavoriteMangaFragment.FavoriteActionListener.forwardSaveError(this.listener, (Throwable) value);
    }
}
