package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Forwards to loadReading with the bound source id; the emitter passed to a(Object) must be a Subscriber.
 */
final class ReadingLoadCallback implements Observable.OnSubscribe {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private ReadingLoadCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static Observable.OnSubscribe create(MangaCacheRepository repository, int sourceId) {
        return new ReadingLoadCallback(repository, sourceId);
    }

    @Override
    public void call(Object emitter) {
        repository.loadReading(sourceId, (Subscriber) emitter);
    }
}
