package unnamed;

/**
 * Forwards the emitter to AccountRepositoryImpl.performLogOut; it holds no state, so one instance
 * is shared.
 */
final class LogOutCallback implements clb.a {
  private static final LogOutCallback INSTANCE = new LogOutCallback();

  private LogOutCallback() {
  }

  public static clb.a getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.performLogOut((clf) emitter);
  }
}
