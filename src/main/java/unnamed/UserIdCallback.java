package unnamed;

/**
 * Forwards the emitter to AccountRepositoryImpl.fetchUserId; it holds no state, so one instance is
 * shared.
 */
final class UserIdCallback implements clb.a {
  private static final UserIdCallback INSTANCE = new UserIdCallback();

  private UserIdCallback() {
  }

  public static clb.a getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.fetchUserId((clf) emitter);
  }
}
