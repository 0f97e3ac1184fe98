package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries a repository and user name to fetchTwitterAvatar along with the emitter; a non-Subscriber emitter throws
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
    this.manager.fetchTwitterAvatar(this.key, (Subscriber) emitter);
  }
}
