package unnamed;

/**
 * Carries a repository and key so isDeviceRegistered runs with them; a non-clf emitter throws
 * ClassCastException.
 */
final class DeviceRegisteredCallback implements clb.a {
  private final AccountRepositoryImpl manager;
  private final String key;

  private DeviceRegisteredCallback(AccountRepositoryImpl manager, String key) {
    this.manager = manager;
    this.key = key;
  }

  public static clb.a create(AccountRepositoryImpl manager, String key) {
    return new DeviceRegisteredCallback(manager, key);
  }

  @Override
  public void a(Object emitter) {
    this.manager.isDeviceRegistered(this.key, (clf) emitter);
  }
}
