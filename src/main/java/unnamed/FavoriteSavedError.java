package unnamed;

/**
 * Error callback of toggleFavoriteById; passes the failure to onFavoriteSaveToast.
 */
final class FavoriteSavedError implements ResultConsumer {
  private final MangaPopupMenu.FavoriteActions favoriteActions;

  private FavoriteSavedError(MangaPopupMenu.FavoriteActions favoriteActions) {
    this.favoriteActions = favoriteActions;
  }

  public static ResultConsumer create(MangaPopupMenu.FavoriteActions favoriteActions) {
    return new FavoriteSavedError(favoriteActions);
  }

  @Override public void accept(Object value) {
    favoriteActions.onFavoriteSaveToast((Throwable) value);
  }
}
