package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

/**
 * Keeps the cursor it was created with and passes it, with the emitted list, to the fragment. The
 * list is passed on as a raw List.
 */
public final class FavoriteListConsumer implements ResultConsumer {
  private final AllFavoriteMangaFragment fragment;
  private final Cursor cursor;

  private FavoriteListConsumer(AllFavoriteMangaFragment fragment, Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static ResultConsumer create(AllFavoriteMangaFragment fragment, Cursor cursor) {
    return new FavoriteListConsumer(fragment, cursor);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object list) {
    AllFavoriteMangaFragment.handleData(fragment, cursor, (List) list);
  }
}
