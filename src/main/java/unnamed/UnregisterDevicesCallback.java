package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a repository so unregisterAllDevices runs on it with the emitter, cast to Subscriber.
 */
final class UnregisterDevicesCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;

  private UnregisterDevicesCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager) {
    return new UnregisterDevicesCallback(manager);
  }

  @Override
  public void call(Object emitter) {
    this.manager.unregisterAllDevices((Subscriber) emitter);
  }
}
