/*
 * Stateless singleton OnSubscribe that passes each emitter, cast to Subscriber, to the static
 * AccountRepositoryImpl.loadPremiumStatus; one shared instance serves every subscription.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class PremiumStatusCallback implements Observable.OnSubscribe {
  private static final PremiumStatusCallback INSTANCE = new PremiumStatusCallback();

  private PremiumStatusCallback() {
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.loadPremiumStatus((Subscriber) emitter);
  }
}
