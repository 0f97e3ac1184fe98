package unnamed;

/**
 * Shared error consumer for the manga load; expects a Throwable.
 */
final class RecentMangaErrorConsumer implements ResultConsumer {
  public static ResultConsumer get() {
    return INSTANCE;
  }

  private RecentMangaErrorConsumer() {
  }

  @Override public void accept(Object t) {
    RecentMangaHelper.logLoadError((Throwable) t);
  }

  private static final RecentMangaErrorConsumer INSTANCE = new RecentMangaErrorConsumer();
}
