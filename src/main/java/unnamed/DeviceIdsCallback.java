/*
 * Stateless singleton OnSubscribe that hands each emitter, cast to Subscriber, to the static
 * AccountRepositoryImpl.loadDeviceIds; one shared instance serves every subscription.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class DeviceIdsCallback implements Observable.OnSubscribe {
  private static final DeviceIdsCallback INSTANCE = new DeviceIdsCallback();

  private DeviceIdsCallback() {
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.loadDeviceIds((Subscriber) emitter);
  }
}
