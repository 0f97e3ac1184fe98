package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a repository so restoreUserData runs on it with the emitter, cast to Subscriber.
 */
final class RestoreUserDataCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;

  private RestoreUserDataCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager) {
    return new RestoreUserDataCallback(manager);
  }

  @Override
  public void call(Object emitter) {
    this.manager.restoreUserData((Subscriber) emitter);
  }
}
