package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a repository so fetchFacebookProfile runs on it with the emitter, cast to Subscriber.
 */
final class FacebookProfileCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;

  private FacebookProfileCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager) {
    return new FacebookProfileCallback(manager);
  }

  @Override
  public void call(Object emitter) {
    this.manager.fetchFacebookProfile((Subscriber) emitter);
  }
}
