package unnamed;

/**
 * Binds a repository so computeNextSlot runs on it with the emitter.
 */
final class NextSlotCallback implements clb.a {
  private final AccountRepositoryImpl manager;

  private NextSlotCallback(AccountRepositoryImpl manager) {
    this.manager = manager;
  }

  public static clb.a create(AccountRepositoryImpl manager) {
    return new NextSlotCallback(manager);
  }

  @Override
  public void a(Object emitter) {
    this.manager.computeNextSlot((clf) emitter);
  }
}
