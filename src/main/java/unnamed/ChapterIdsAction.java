package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds the manga id. accept forwards it and the emitter, cast to Subscriber, to
 * loadChapterIds.
 */
final class ChapterIdsAction implements Observable.OnSubscribe {

    private final MangaDataRepository repository;
    private final int mangaId;

    private ChapterIdsAction(MangaDataRepository repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static Observable.OnSubscribe create(MangaDataRepository repository, int mangaId) {
        return new ChapterIdsAction(repository, mangaId);
    }

    @Override
    public void call(Object emitter) {
        repository.loadChapterIds(mangaId, (Subscriber) emitter);
    }
}
