package unnamed;

/**
 * Binds a repository so restoreUserData runs on it with the emitter, cast to clf.
 */
final class RestoreUserDataCallback implements clb.a {
  private final AccountRepositoryImpl manager;

  private RestoreUserDataCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static clb.a create(AccountRepositoryImpl manager) {
    return new RestoreUserDataCallback(manager);
  }

  @Override
  public void a(Object emitter) {
    this.manager.restoreUserData((clf) emitter);
  }
}
