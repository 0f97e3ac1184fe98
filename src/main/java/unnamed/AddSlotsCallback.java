package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries a repository and index so doAddSlots runs with them; a non-Subscriber emitter throws
 * ClassCastException.
 */
final class AddSlotsCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;
  private final int index;

  private AddSlotsCallback(AccountRepositoryImpl manager, int index) {
    this.manager = manager;
    this.index = index;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager, int index) {
    return new AddSlotsCallback(manager, index);
  }

  @Override
  public void call(Object emitter) {
    this.manager.doAddSlots(this.index, (Subscriber) emitter);
  }
}
