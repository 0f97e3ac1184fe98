package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries a repository and credit count to doAddRewardCredits along with the emitter; a non-Subscriber emitter throws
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
    this.manager.doAddRewardCredits(this.index, (Subscriber) emitter);
  }
}
