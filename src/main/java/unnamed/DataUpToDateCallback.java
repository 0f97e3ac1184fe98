package unnamed;

/**
 * Forwards the emitter to AccountRepositoryImpl.checkDataUpToDate; it holds no state, so one
 * instance is shared.
 */
final class DataUpToDateCallback implements clb.a {
  private static final DataUpToDateCallback INSTANCE = new DataUpToDateCallback();

  private DataUpToDateCallback() {
  }

  public static clb.a getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.checkDataUpToDate((clf) emitter);
  }
}
