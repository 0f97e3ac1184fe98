/*
 * Rx error callback used by FavoriteActions.toggleFavorite. It casts the value to Throwable and
 * hands it to onFavoriteSaveFailed, which shows the cannot-save snackbar only for a BaseActivity
 * context.
 */
package unnamed;

import rx.functions.Action1;

final class FavoriteToggleError implements Action1 {
  private final MangaPopupMenu.FavoriteActions favoriteActions;

  private FavoriteToggleError(MangaPopupMenu.FavoriteActions favoriteActions) {
    this.favoriteActions = favoriteActions;
  }

  public static Action1 create(MangaPopupMenu.FavoriteActions favoriteActions) {
    return new FavoriteToggleError(favoriteActions);
  }

  @Override public void call(Object value) {
    favoriteActions.onFavoriteSaveFailed((Throwable) value);
  }
}
