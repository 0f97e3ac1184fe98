package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a repository so computeRemainingSlots runs on it with the emitter, cast to Subscriber.
 */
final class RemainingSlotsCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;

  private RemainingSlotsCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager) {
    return new RemainingSlotsCallback(manager);
  }

  @Override
  public void call(Object emitter) {
    this.manager.computeRemainingSlots((Subscriber) emitter);
  }
}
