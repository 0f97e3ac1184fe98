package unnamed;

/**
 * Shared error consumer, and expects a Throwable to log.
 */
final class ThrowableResultConsumer implements ResultConsumer {
  public static ResultConsumer get() {
    return INSTANCE;
  }

  private ThrowableResultConsumer() {
  }

  @Override public void accept(Object t) {
    OfferwallForwarder.logCreditError((Throwable) t);
  }
  private static final ThrowableResultConsumer INSTANCE = new ThrowableResultConsumer();
}
