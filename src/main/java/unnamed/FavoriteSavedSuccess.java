/*
 * Rx success callback used by FavoriteActions.toggleFavoriteById. It casts the emitted value to
 * Boolean and passes it to onFavoriteSavedSnackbar, where true picks the added message and false
 * the removed one.
 */
package unnamed;

import rx.functions.Action1;

final class FavoriteSavedSuccess implements Action1 {
  private final MangaPopupMenu.FavoriteActions favoriteActions;

  private FavoriteSavedSuccess(MangaPopupMenu.FavoriteActions favoriteActions) {
    this.favoriteActions = favoriteActions;
  }

  public static Action1 create(MangaPopupMenu.FavoriteActions favoriteActions) {
    return new FavoriteSavedSuccess(favoriteActions);
  }

  @Override public void call(Object value) {
    favoriteActions.onFavoriteSavedSnackbar((Boolean) value);
  }
}
