package unnamed;

/**
 * Carries a repository and key to access$7200 along with the emitter; a non-clf emitter throws
 * ClassCastException.
 */
final class KeyedCallback implements clb.a {
  private final AccountRepositoryImpl manager;
  private final String key;

  private KeyedCallback(AccountRepositoryImpl manager, String key) {
    this.manager = manager;
    this.key = key;
  }

  public static clb.a create(AccountRepositoryImpl manager, String key) {
    return new KeyedCallback(manager, key);
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.access$7200(this.manager, this.key, (clf) emitter);
  }
}
