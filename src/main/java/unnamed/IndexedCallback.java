package unnamed;

/**
 * Carries a repository and index to access$5600 along with the emitter; a non-clf emitter throws
 * ClassCastException.
 */
final class IndexedCallback implements clb.a {
  private final AccountRepositoryImpl manager;
  private final int index;

  private IndexedCallback(AccountRepositoryImpl manager, int index) {
    this.manager = manager;
    this.index = index;
  }

  public static clb.a create(AccountRepositoryImpl manager, int index) {
    return new IndexedCallback(manager, index);
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.access$5600(this.manager, this.index, (clf) emitter);
  }
}
