/*
 * Stateless singleton OnSubscribe that hands each emitter, cast to Subscriber, to the static
 * AccountRepositoryImpl.setPremiumOnServer, so one instance is shared.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class SetPremiumCallback implements Observable.OnSubscribe {
  private static final SetPremiumCallback INSTANCE = new SetPremiumCallback();

  private SetPremiumCallback() {
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.setPremiumOnServer((Subscriber) emitter);
  }
}
