package unnamed;

/**
 * Carries a repository and index so doAddSlots runs with them; a non-clf emitter throws
 * ClassCastException.
 */
final class AddSlotsCallback implements clb.a {
  private final AccountRepositoryImpl manager;
  private final int index;

  private AddSlotsCallback(AccountRepositoryImpl manager, int index) {
    this.manager = manager;
    this.index = index;
  }

  public static clb.a create(AccountRepositoryImpl manager, int index) {
    return new AddSlotsCallback(manager, index);
  }

  @Override
  public void a(Object emitter) {
    this.manager.doAddSlots(this.index, (clf) emitter);
  }
}
