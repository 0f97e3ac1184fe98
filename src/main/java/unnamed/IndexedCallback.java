package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries a repository and index to access$5600 along with the emitter; a non-clf emitter throws
 * ClassCastException.
 */
final class IndexedCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;
  private final int index;

  private IndexedCallback(AccountRepositoryImpl manager, int index) {
    this.manager = manager;
    this.index = index;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager, int index) {
    return new IndexedCallback(manager, index);
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.access$5600(this.manager, this.index, (Subscriber) emitter);
  }
}
