package unnamed;

/**
 * Carries a repository and key so doRegisterDevice runs with them; a non-clf emitter throws
 * ClassCastException.
 */
final class RegisterDeviceCallback implements clb.a {
  private final AccountRepositoryImpl manager;
  private final String key;

  private RegisterDeviceCallback(AccountRepositoryImpl manager, String key) {
    this.manager = manager;
    this.key = key;
  }

  public static clb.a create(AccountRepositoryImpl manager, String key) {
    return new RegisterDeviceCallback(manager, key);
  }

  @Override
  public void a(Object emitter) {
    this.manager.doRegisterDevice(this.key, (clf) emitter);
  }
}
