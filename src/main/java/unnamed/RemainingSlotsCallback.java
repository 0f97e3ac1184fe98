package unnamed;

/**
 * Binds a repository so computeRemainingSlots runs on it with the emitter, cast to clf.
 */
final class RemainingSlotsCallback implements clb.a {
  private final AccountRepositoryImpl manager;

  private RemainingSlotsCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static clb.a create(AccountRepositoryImpl manager) {
    return new RemainingSlotsCallback(manager);
  }

  @Override
  public void a(Object emitter) {
    this.manager.computeRemainingSlots((clf) emitter);
  }
}
