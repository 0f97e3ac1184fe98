/*
 * Binds one AccountRepositoryImpl so every subscription calls its computeNextSlot with the
 * emitter, cast to Subscriber; an emitter of another type throws ClassCastException.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class NextSlotCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;

  private NextSlotCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager) {
    return new NextSlotCallback(manager);
  }

  @Override
  public void call(Object emitter) {
    this.manager.computeNextSlot((Subscriber) emitter);
  }
}
