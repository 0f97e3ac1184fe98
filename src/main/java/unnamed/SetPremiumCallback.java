package unnamed;

/**
 * Forwards the emitter to AccountRepositoryImpl.setPremiumOnServer; it holds no state, so one
 * instance is shared.
 */
final class SetPremiumCallback implements clb.a {
  private static final SetPremiumCallback INSTANCE = new SetPremiumCallback();

  private SetPremiumCallback() {
  }

  public static clb.a getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.setPremiumOnServer((clf) emitter);
  }
}
