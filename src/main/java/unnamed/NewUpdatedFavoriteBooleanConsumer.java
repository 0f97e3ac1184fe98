/*
 * Forwards a Boolean save result to FavoriteActionListener.forwardSaved, passing the listener
 * captured at creation, so an RxJava subscription can report back to that listener.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.NewUpdatedFavoriteMangaFragment;
import rx.functions.Action1;


public final class NewUpdatedFavoriteBooleanConsumer implements Action1 {
    private final NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener;

    private NewUpdatedFavoriteBooleanConsumer(NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener) {
        super();
        this.listener = listener;
    }

    public static Action1 create(NewUpdatedFavoriteMangaFragment.FavoriteActionListener listener) {
        return new NewUpdatedFavoriteBooleanConsumer(listener);
    }

    @Override
    public void call(Object value) {
        // A non-Boolean emission fails this cast before the listener is reached.
        NewUpdatedFavoriteMangaFragment.FavoriteActionListener.forwardSaved(this.listener, (Boolean) value);
    }
}
