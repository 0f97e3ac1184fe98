/*
 * A shared, stateless Rx error callback. It casts the emitted object to Throwable and passes it to
 * OfferwallForwarder.logCreditError.
 */
package unnamed;

import rx.functions.Action1;

final class ThrowableResultConsumer implements Action1 {
  public static Action1 get() {
    return INSTANCE;
  }

  private ThrowableResultConsumer() {
  }

  @Override public void call(Object t) {
    OfferwallForwarder.logCreditError((Throwable) t);
  }
  private static final ThrowableResultConsumer INSTANCE = new ThrowableResultConsumer();
}
