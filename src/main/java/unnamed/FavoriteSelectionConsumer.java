package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Save-result callback. The value is cast to Boolean and goes to the action listener, not to the
 * fragment.
 */
public final class FavoriteSelectionConsumer implements ResultConsumer {
  private final AllFavoriteMangaFragment.FavoriteActionListener listener;

  private FavoriteSelectionConsumer(AllFavoriteMangaFragment.FavoriteActionListener listener) {
    this.listener = listener;
  }

  public static ResultConsumer create(AllFavoriteMangaFragment.FavoriteActionListener listener) {
    return new FavoriteSelectionConsumer(listener);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object saved) {
    AllFavoriteMangaFragment.FavoriteActionListener.handleSaved(listener, (Boolean) saved);
  }
}
