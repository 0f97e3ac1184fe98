package unnamed;

/**
 * Shared error consumer, and expects a Throwable to log.
 */
final class ErrorLoggingResultConsumer implements ResultConsumer {
  public static ResultConsumer get() {
    return INSTANCE;
  }

  private ErrorLoggingResultConsumer() {
  }

  @Override public void accept(Object t) {
    CurrencySpendListener.logCreditError((Throwable) t);
  }
  private static final ErrorLoggingResultConsumer INSTANCE = new ErrorLoggingResultConsumer();
}
