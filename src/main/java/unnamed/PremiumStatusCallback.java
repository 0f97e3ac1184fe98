package unnamed;

/**
 * Forwards the emitter to AccountRepositoryImpl.loadPremiumStatus; it holds no state, so one
 * instance is shared.
 */
final class PremiumStatusCallback implements clb.a {
  private static final PremiumStatusCallback INSTANCE = new PremiumStatusCallback();

  private PremiumStatusCallback() {
  }

  public static clb.a getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.loadPremiumStatus((clf) emitter);
  }
}
