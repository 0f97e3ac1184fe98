package unnamed;

/**
 * Shared stateless handler that logs a failure to prepare reader data.
 */
final class ReaderPrepErrorCallback implements ResultConsumer {
  private static final ReaderPrepErrorCallback INSTANCE = new ReaderPrepErrorCallback();

  private ReaderPrepErrorCallback() {
  }

  public static ResultConsumer create() {
    return INSTANCE;
  }

  @Override public void accept(Object value) {
    ReaderLauncher.logReaderError((Throwable) value);
  }
}
