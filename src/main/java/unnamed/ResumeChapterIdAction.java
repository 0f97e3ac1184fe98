package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds the manga id. accept forwards it and the emitter, cast to Subscriber, to
 * loadResumeChapterId.
 */
final class ResumeChapterIdAction implements Observable.OnSubscribe {

    private final MangaDataRepository repository;
    private final int mangaId;

    private ResumeChapterIdAction(MangaDataRepository repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static Observable.OnSubscribe create(MangaDataRepository repository, int mangaId) {
        return new ResumeChapterIdAction(repository, mangaId);
    }

    @Override
    public void call(Object emitter) {
        repository.loadResumeChapterId(mangaId, (Subscriber) emitter);
    }
}
