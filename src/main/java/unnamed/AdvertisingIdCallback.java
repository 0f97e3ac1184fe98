package unnamed;

/**
 * Forwards the emitter to AccountRepositoryImpl.fetchAdvertisingId; it holds no state, so one
 * instance is shared.
 */
final class AdvertisingIdCallback implements clb.a {
  private static final AdvertisingIdCallback INSTANCE = new AdvertisingIdCallback();

  private AdvertisingIdCallback() {
  }

  public static clb.a getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.fetchAdvertisingId((clf) emitter);
  }
}
