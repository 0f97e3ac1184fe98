package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a repository so fetchCurrentUserIfAllowed runs on it with the emitter, cast to Subscriber.
 */
final class CurrentUserCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;

  private CurrentUserCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager) {
    return new CurrentUserCallback(manager);
  }

  @Override
  public void call(Object emitter) {
    this.manager.fetchCurrentUserIfAllowed((Subscriber) emitter);
  }
}
