package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a repository so backupUserData runs on it with the emitter, cast to Subscriber.
 */
final class BackupUserDataCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;

  private BackupUserDataCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager) {
    return new BackupUserDataCallback(manager);
  }

  @Override
  public void call(Object emitter) {
    this.manager.backupUserData((Subscriber) emitter);
  }
}
