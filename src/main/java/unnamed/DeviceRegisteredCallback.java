package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries a repository and key so isDeviceRegistered runs with them; a non-Subscriber emitter throws
 * ClassCastException.
 */
final class DeviceRegisteredCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;
  private final String key;

  private DeviceRegisteredCallback(AccountRepositoryImpl manager, String key) {
    this.manager = manager;
    this.key = key;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager, String key) {
    return new DeviceRegisteredCallback(manager, key);
  }

  @Override
  public void call(Object emitter) {
    this.manager.isDeviceRegistered(this.key, (Subscriber) emitter);
  }
}
