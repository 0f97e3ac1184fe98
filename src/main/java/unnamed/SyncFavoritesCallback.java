package unnamed;

/**
 * Binds a repository so syncFavoritesToInstallation runs on it with the emitter, cast to clf.
 */
final class SyncFavoritesCallback implements clb.a {
  private final AccountRepositoryImpl manager;

  private SyncFavoritesCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static clb.a create(AccountRepositoryImpl manager) {
    return new SyncFavoritesCallback(manager);
  }

  @Override
  public void a(Object emitter) {
    this.manager.syncFavoritesToInstallation((clf) emitter);
  }
}
