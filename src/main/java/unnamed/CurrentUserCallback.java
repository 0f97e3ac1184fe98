package unnamed;

/**
 * Binds a repository so fetchCurrentUserIfAllowed runs on it with the emitter, cast to clf.
 */
final class CurrentUserCallback implements clb.a {
  private final AccountRepositoryImpl manager;

  private CurrentUserCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static clb.a create(AccountRepositoryImpl manager) {
    return new CurrentUserCallback(manager);
  }

  @Override
  public void a(Object emitter) {
    this.manager.fetchCurrentUserIfAllowed((clf) emitter);
  }
}
