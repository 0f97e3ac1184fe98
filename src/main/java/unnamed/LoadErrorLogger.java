package unnamed;

/**
 * Shared stateless handler that logs load failures from showForMangaId.
 */
final class LoadErrorLogger implements ResultConsumer {
  private static final LoadErrorLogger INSTANCE = new LoadErrorLogger();

  private LoadErrorLogger() {
  }

  public static ResultConsumer create() {
    return INSTANCE;
  }

  @Override public void accept(Object value) {
    MangaPopupMenu.logError((Throwable) value);
  }
}
