package unnamed;

/**
 * Forwards the emitter to AccountRepositoryImpl.loadDeviceIds; it holds no state, so one instance
 * is shared.
 */
final class DeviceIdsCallback implements clb.a {
  private static final DeviceIdsCallback INSTANCE = new DeviceIdsCallback();

  private DeviceIdsCallback() {
  }

  public static clb.a getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.loadDeviceIds((clf) emitter);
  }
}
