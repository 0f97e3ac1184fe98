package unnamed;

/**
 * Success callback of toggleFavorite; passes the saved flag to FavoriteActions.onFavoriteSaved.
 */
final class FavoriteToggleSuccess implements ResultConsumer {
  private final MangaPopupMenu.FavoriteActions favoriteActions;

  private FavoriteToggleSuccess(MangaPopupMenu.FavoriteActions favoriteActions) {
    this.favoriteActions = favoriteActions;
  }

  public static ResultConsumer create(MangaPopupMenu.FavoriteActions favoriteActions) {
    return new FavoriteToggleSuccess(favoriteActions);
  }

  @Override public void accept(Object value) {
    favoriteActions.onFavoriteSaved((Boolean) value);
  }
}
