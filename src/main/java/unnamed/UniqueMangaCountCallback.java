package unnamed;

/**
 * Forwards the emitter to AccountRepositoryImpl.countUniqueManga; it holds no state, so one
 * instance is shared.
 */
final class UniqueMangaCountCallback implements clb.a {
  private static final UniqueMangaCountCallback INSTANCE = new UniqueMangaCountCallback();

  private UniqueMangaCountCallback() {
  }

  public static clb.a getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object emitter) {
    AccountRepositoryImpl.countUniqueManga((clf) emitter);
  }
}
