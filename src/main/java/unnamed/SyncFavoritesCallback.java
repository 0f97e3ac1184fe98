package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a repository so syncFavoritesToInstallation runs on it with the emitter, cast to Subscriber.
 */
final class SyncFavoritesCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;

  private SyncFavoritesCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager) {
    return new SyncFavoritesCallback(manager);
  }

  @Override
  public void call(Object emitter) {
    this.manager.syncFavoritesToInstallation((Subscriber) emitter);
  }
}
