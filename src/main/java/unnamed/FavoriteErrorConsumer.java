package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Error callback for loading favorites. The value must be a Throwable or null, or the cast throws.
 */
public final class FavoriteErrorConsumer implements ResultConsumer {
  private final AllFavoriteMangaFragment fragment;

  private FavoriteErrorConsumer(AllFavoriteMangaFragment fragment) {
    this.fragment = fragment;
  }

  public static ResultConsumer create(AllFavoriteMangaFragment fragment) {
    return new FavoriteErrorConsumer(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object throwable) {
    AllFavoriteMangaFragment.handleError(fragment, (Throwable) throwable);
  }
}
