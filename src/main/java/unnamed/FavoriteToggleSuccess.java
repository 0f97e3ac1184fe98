/*
 * Rx success callback used by FavoriteActions.toggleFavorite. It casts the emitted value to
 * Boolean and passes it to onFavoriteSaved, which refreshes the favorites count and shows the
 * added or removed snackbar.
 */
package unnamed;

import rx.functions.Action1;

final class FavoriteToggleSuccess implements Action1 {
  private final MangaPopupMenu.FavoriteActions favoriteActions;

  private FavoriteToggleSuccess(MangaPopupMenu.FavoriteActions favoriteActions) {
    this.favoriteActions = favoriteActions;
  }

  public static Action1 create(MangaPopupMenu.FavoriteActions favoriteActions) {
    return new FavoriteToggleSuccess(favoriteActions);
  }

  @Override public void call(Object value) {
    favoriteActions.onFavoriteSaved((Boolean) value);
  }
}
