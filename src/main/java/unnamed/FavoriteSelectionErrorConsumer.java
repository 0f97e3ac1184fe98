package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Save-failure callback that passes the error to the action listener; a non-Throwable value fails
 * at the cast.
 */
public final class FavoriteSelectionErrorConsumer implements ResultConsumer {
  private final AllFavoriteMangaFragment.FavoriteActionListener listener;

  private FavoriteSelectionErrorConsumer(AllFavoriteMangaFragment.FavoriteActionListener listener) {
    this.listener = listener;
  }

  public static ResultConsumer create(AllFavoriteMangaFragment.FavoriteActionListener listener) {
    return new FavoriteSelectionErrorConsumer(listener);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object throwable) {
    AllFavoriteMangaFragment.FavoriteActionListener.handleSaveFailed(listener, (Throwable) throwable);
  }
}
