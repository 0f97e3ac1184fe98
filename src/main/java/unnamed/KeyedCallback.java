package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries a repository and key to access$7200 along with the emitter; a non-clf emitter throws
 * ClassCastException.
 */
final class KeyedCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;
  private final String key;

  private KeyedCallback(AccountRepositoryImpl manager, String key) {
    this.manager = manager;
    this.key = key;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager, String key) {
    return new KeyedCallback(manager, key);
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.access$7200(this.manager, this.key, (Subscriber) emitter);
  }
}
