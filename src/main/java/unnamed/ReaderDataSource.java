/*
 * OnSubscribe behind the reader data observable. Each subscription runs
 * ReaderLauncher.fetchReaderData with the captured manga id, chapter id and page, and that call
 * emits one MangaQueueItem or an error to the subscriber.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class ReaderDataSource implements Observable.OnSubscribe {
  private final int mangaId;
  private final int chapterId;
  private final int page;

  private ReaderDataSource(int mangaId, int chapterId, int page) {
    this.mangaId = mangaId;
    this.chapterId = chapterId;
    this.page = page;
  }

  public static Observable.OnSubscribe create(int mangaId, int chapterId, int page) {
    return new ReaderDataSource(mangaId, chapterId, page);
  }

  @Override public void call(Object emitter) {
    ReaderLauncher.fetchReaderData(mangaId, chapterId, page, (Subscriber) emitter);
  }
}
