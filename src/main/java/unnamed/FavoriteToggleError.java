package unnamed;

/**
 * Error callback of toggleFavorite; passes the throwable to onFavoriteSaveFailed, which shows the
 * snackbar.
 */
final class FavoriteToggleError implements ResultConsumer {
  private final MangaPopupMenu.FavoriteActions favoriteActions;

  private FavoriteToggleError(MangaPopupMenu.FavoriteActions favoriteActions) {
    this.favoriteActions = favoriteActions;
  }

  public static ResultConsumer create(MangaPopupMenu.FavoriteActions favoriteActions) {
    return new FavoriteToggleError(favoriteActions);
  }

  @Override public void accept(Object value) {
    favoriteActions.onFavoriteSaveFailed((Throwable) value);
  }
}
