package unnamed;

/**
 * Binds a repository so fetchFacebookProfile runs on it with the emitter, cast to clf.
 */
final class FacebookProfileCallback implements clb.a {
  private final AccountRepositoryImpl manager;

  private FacebookProfileCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static clb.a create(AccountRepositoryImpl manager) {
    return new FacebookProfileCallback(manager);
  }

  @Override
  public void a(Object emitter) {
    this.manager.fetchFacebookProfile((clf) emitter);
  }
}
