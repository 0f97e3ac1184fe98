package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds the chapter id. accept forwards it and the emitter, cast to Subscriber, to loadChapter.
 */
final class ChapterLoadAction implements Observable.OnSubscribe {

    private final MangaDataRepository repository;
    private final int chapterId;

    private ChapterLoadAction(MangaDataRepository repository, int chapterId) {
        this.repository = repository;
        this.chapterId = chapterId;
    }

    public static Observable.OnSubscribe create(MangaDataRepository repository, int chapterId) {
        return new ChapterLoadAction(repository, chapterId);
    }

    @Override
    public void call(Object emitter) {
        repository.loadChapter(chapterId, (Subscriber) emitter);
    }
}
