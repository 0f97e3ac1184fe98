package unnamed;

/**
 * Success callback of toggleFavoriteById; the emitted Boolean is the new favorite state.
 */
final class FavoriteSavedSuccess implements ResultConsumer {
  private final MangaPopupMenu.FavoriteActions favoriteActions;

  private FavoriteSavedSuccess(MangaPopupMenu.FavoriteActions favoriteActions) {
    this.favoriteActions = favoriteActions;
  }

  public static ResultConsumer create(MangaPopupMenu.FavoriteActions favoriteActions) {
    return new FavoriteSavedSuccess(favoriteActions);
  }

  @Override public void accept(Object value) {
    favoriteActions.onFavoriteSavedSnackbar((Boolean) value);
  }
}
