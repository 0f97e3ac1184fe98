/*
 * A shared, stateless Rx error callback. It casts each emitted object to Throwable and hands it to
 * CurrencySpendListener.logCreditError.
 */
package unnamed;

import rx.functions.Action1;

final class ErrorLoggingResultConsumer implements Action1 {
  public static Action1 get() {
    return INSTANCE;
  }

  private ErrorLoggingResultConsumer() {
  }

  @Override public void call(Object t) {
    CurrencySpendListener.logCreditError((Throwable) t);
  }
  private static final ErrorLoggingResultConsumer INSTANCE = new ErrorLoggingResultConsumer();
}
