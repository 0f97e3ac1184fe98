/*
 * Casts each emitted value to Boolean and passes it to the listener type's static handleSaved,
 * along with the listener captured at creation. A non-Boolean value throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;
import rx.functions.Action1;


public final class FavoriteSelectionConsumer implements Action1 {
  private final AllFavoriteMangaFragment.FavoriteActionListener listener;

  private FavoriteSelectionConsumer(AllFavoriteMangaFragment.FavoriteActionListener listener) {
    this.listener = listener;
  }

  public static Action1 create(AllFavoriteMangaFragment.FavoriteActionListener listener) {
    return new FavoriteSelectionConsumer(listener);
  }

  @Override
  public void call(Object saved) {
    AllFavoriteMangaFragment.FavoriteActionListener.handleSaved(listener, (Boolean) saved);
  }
}
