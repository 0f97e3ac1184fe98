package unnamed;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;

/**
 * Holds the ids as a raw Collection. accept forwards them, the read flag and the emitter, cast to
 * Subscriber, to updateChaptersRead.
 */
final class ChaptersReadAction implements Observable.OnSubscribe {

    private final MangaDataRepository repository;
    private final Collection chapterIds;
    private final boolean read;

    private ChaptersReadAction(MangaDataRepository repository, Collection chapterIds, boolean read) {
        this.repository = repository;
        this.chapterIds = chapterIds;
        this.read = read;
    }

    public static Observable.OnSubscribe create(MangaDataRepository repository, Collection chapterIds, boolean read) {
        return new ChaptersReadAction(repository, chapterIds, read);
    }

    @Override
    public void call(Object emitter) {
        repository.updateChaptersRead(chapterIds, read, (Subscriber) emitter);
    }
}
