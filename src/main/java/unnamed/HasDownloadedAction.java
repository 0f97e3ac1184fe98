package unnamed;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;

/**
 * Holds the ids as a raw Collection. accept forwards them and the emitter, cast to Subscriber,
 * to deleteDownloadedChapters.
 */
final class HasDownloadedAction implements Observable.OnSubscribe {

    private final MangaDataRepository repository;
    private final Collection chapterIds;

    private HasDownloadedAction(MangaDataRepository repository, Collection chapterIds) {
        this.repository = repository;
        this.chapterIds = chapterIds;
    }

    public static Observable.OnSubscribe create(MangaDataRepository repository, Collection chapterIds) {
        return new HasDownloadedAction(repository, chapterIds);
    }

    @Override
    public void call(Object emitter) {
        repository.deleteDownloadedChapters(chapterIds, (Subscriber) emitter);
    }
}
