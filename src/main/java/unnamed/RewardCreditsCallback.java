package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a repository so loadRewardCredits runs on it with the emitter, cast to Subscriber.
 */
final class RewardCreditsCallback implements Observable.OnSubscribe {
  private final AccountRepositoryImpl manager;

  private RewardCreditsCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static Observable.OnSubscribe create(AccountRepositoryImpl manager) {
    return new RewardCreditsCallback(manager);
  }

  @Override
  public void call(Object emitter) {
    this.manager.loadRewardCredits((Subscriber) emitter);
  }
}
