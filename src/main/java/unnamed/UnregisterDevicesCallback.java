package unnamed;

/**
 * Binds a repository so unregisterAllDevices runs on it with the emitter, cast to clf.
 */
final class UnregisterDevicesCallback implements clb.a {
  private final AccountRepositoryImpl manager;

  private UnregisterDevicesCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static clb.a create(AccountRepositoryImpl manager) {
    return new UnregisterDevicesCallback(manager);
  }

  @Override
  public void a(Object emitter) {
    this.manager.unregisterAllDevices((clf) emitter);
  }
}
