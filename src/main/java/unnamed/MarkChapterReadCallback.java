package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Forwards the bound manga id to checkMangaInDownloads; a non-Subscriber emitter fails the cast with
 * ClassCastException.
 */
final class MarkChapterReadCallback implements Observable.OnSubscribe {

    private final int mangaId;
    private final MangaRepository2 repository;

    private MarkChapterReadCallback(MangaRepository2 repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository, int mangaId) {
        return new MarkChapterReadCallback(repository, mangaId);
    }

    @Override
    public void call(Object emitter) {
        repository.checkMangaInDownloads(mangaId, (Subscriber) emitter);
    }
}
