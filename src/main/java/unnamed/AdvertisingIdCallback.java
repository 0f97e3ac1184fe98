/*
 * Stateless singleton OnSubscribe that passes each emitter, cast to Subscriber, to the static
 * AccountRepositoryImpl.fetchAdvertisingId, so one shared instance serves every subscription.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class AdvertisingIdCallback implements Observable.OnSubscribe {
  private static final AdvertisingIdCallback INSTANCE = new AdvertisingIdCallback();

  private AdvertisingIdCallback() {
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.fetchAdvertisingId((Subscriber) emitter);
  }
}
