package unnamed;

/**
 * Defers fetchReaderData until subscription. Its blocking store calls then run where the
 * Observable is subscribed, not when it is created.
 */
final class ReaderDataSource implements Observable.AsyncResultCallback {
  private final int mangaId;
  private final int chapterId;
  private final int page;

  private ReaderDataSource(int mangaId, int chapterId, int page) {
    this.mangaId = mangaId;
    this.chapterId = chapterId;
    this.page = page;
  }

  public static Observable.AsyncResultCallback create(int mangaId, int chapterId, int page) {
    return new ReaderDataSource(mangaId, chapterId, page);
  }

  @Override public void call(Object emitter) {
    ReaderLauncher.fetchReaderData(mangaId, chapterId, page, (ResultEmitter) emitter);
  }
}
