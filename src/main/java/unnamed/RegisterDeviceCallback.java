package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries a repository and key so doRegisterDevice runs with them; a non-Subscriber emitter throws
 * ClassCastException.
 */
final class RegisterDeviceCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;
  private final String key;

  private RegisterDeviceCallback(AccountRepositoryImpl manager, String key) {
    this.manager = manager;
    this.key = key;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager, String key) {
    return new RegisterDeviceCallback(manager, key);
  }

  @Override
  public void call(Object emitter) {
    this.manager.doRegisterDevice(this.key, (Subscriber) emitter);
  }
}
