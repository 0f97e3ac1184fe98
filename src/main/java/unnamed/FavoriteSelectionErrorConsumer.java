/*
 * Casts each emitted value to Throwable and passes it to the listener type's static
 * handleSaveFailed, along with the listener captured at creation. Instances come only from create.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;
import rx.functions.Action1;


public final class FavoriteSelectionErrorConsumer implements Action1 {
  private final AllFavoriteMangaFragment.FavoriteActionListener listener;

  private FavoriteSelectionErrorConsumer(AllFavoriteMangaFragment.FavoriteActionListener listener) {
    this.listener = listener;
  }

  public static Action1 create(AllFavoriteMangaFragment.FavoriteActionListener listener) {
    return new FavoriteSelectionErrorConsumer(listener);
  }

  @Override
  public void call(Object throwable) {
    AllFavoriteMangaFragment.FavoriteActionListener.handleSaveFailed(listener, (Throwable) throwable);
  }
}
