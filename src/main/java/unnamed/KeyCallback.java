/*
 * Holds a key string and passes it, with each emitter cast to Subscriber, to the static
 * AccountRepositoryImpl.replaceDeviceIds; it captures no repository instance.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class KeyCallback implements Observable.OnSubscribe {
  private final String key;

  private KeyCallback(String key) {
    this.key = key;
  }

  public static Observable.OnSubscribe create(String key) {
    return new KeyCallback(key);
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.replaceDeviceIds(this.key, (Subscriber) emitter);
  }
}
