/*
 * Casts each emitted value to Throwable and hands it to the fragment's static handleError, along
 * with the fragment captured at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;
import rx.functions.Action1;


public final class FavoriteErrorConsumer implements Action1 {
  private final AllFavoriteMangaFragment fragment;

  private FavoriteErrorConsumer(AllFavoriteMangaFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(AllFavoriteMangaFragment fragment) {
    return new FavoriteErrorConsumer(fragment);
  }

  @Override
  public void call(Object throwable) {
    AllFavoriteMangaFragment.handleError(fragment, (Throwable) throwable);
  }
}
