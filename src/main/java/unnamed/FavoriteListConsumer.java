/*
 * Hands each emitted value, cast to List, to the fragment's static handleData, together with the
 * fragment and cursor captured at creation. The handler thus gets both the list and the cursor
 * fixed when this consumer was made.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.favorite.AllFavoriteMangaFragment;

import java.util.List;
import rx.functions.Action1;

public final class FavoriteListConsumer implements Action1 {
  private final AllFavoriteMangaFragment fragment;
  private final Cursor cursor;

  private FavoriteListConsumer(AllFavoriteMangaFragment fragment, Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Action1 create(AllFavoriteMangaFragment fragment, Cursor cursor) {
    return new FavoriteListConsumer(fragment, cursor);
  }

  @Override
  public void call(Object list) {
    AllFavoriteMangaFragment.handleData(fragment, cursor, (List) list);
  }
}
