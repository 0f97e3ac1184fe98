package unnamed;

/**
 * Binds a repository so loadRewardCredits runs on it with the emitter, cast to clf.
 */
final class RewardCreditsCallback implements clb.a {
  private final AccountRepositoryImpl manager;

  private RewardCreditsCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static clb.a create(AccountRepositoryImpl manager) {
    return new RewardCreditsCallback(manager);
  }

  @Override
  public void a(Object emitter) {
    this.manager.loadRewardCredits((clf) emitter);
  }
}
