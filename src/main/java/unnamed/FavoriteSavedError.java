/*
 * Rx error callback used by FavoriteActions.toggleFavoriteById. It casts the value to Throwable
 * and hands it to onFavoriteSaveToast, which shows the cannot-save snackbar only for a
 * BaseActivity context.
 */
package unnamed;

import rx.functions.Action1;

final class FavoriteSavedError implements Action1 {
  private final MangaPopupMenu.FavoriteActions favoriteActions;

  private FavoriteSavedError(MangaPopupMenu.FavoriteActions favoriteActions) {
    this.favoriteActions = favoriteActions;
  }

  public static Action1 create(MangaPopupMenu.FavoriteActions favoriteActions) {
    return new FavoriteSavedError(favoriteActions);
  }

  @Override public void call(Object value) {
    favoriteActions.onFavoriteSaveToast((Throwable) value);
  }
}
