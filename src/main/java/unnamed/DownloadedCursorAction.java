/*
 * Defers the downloaded-chapter cursor query to subscription time. The values are fixed at create
 * and reused by every subscriber, and each subscriber triggers its own query.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * accept forwards the manga id, the desc flag and the emitter, cast to Subscriber, to
 * loadDownloadedCursor.
 */
final class DownloadedCursorAction implements Observable.OnSubscribe {

    private final MangaDataRepository repository;
    private final int mangaId;
    private final boolean desc;

    private DownloadedCursorAction(MangaDataRepository repository, int mangaId, boolean desc) {
        this.repository = repository;
        this.mangaId = mangaId;
        this.desc = desc;
    }

    public static Observable.OnSubscribe create(MangaDataRepository repository, int mangaId, boolean desc) {
        return new DownloadedCursorAction(repository, mangaId, desc);
    }

    @Override
    public void call(Object emitter) {
        // Subscribing again runs the query again.
        repository.loadDownloadedCursor(mangaId, desc, (Subscriber) emitter);
    }
}
