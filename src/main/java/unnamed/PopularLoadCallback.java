package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Forwards to loadPopular with the bound source id; the emitter passed to a(Object) must be a Subscriber.
 */
final class PopularLoadCallback implements Observable.OnSubscribe {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private PopularLoadCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static Observable.OnSubscribe create(MangaCacheRepository repository, int sourceId) {
        return new PopularLoadCallback(repository, sourceId);
    }

    @Override
    public void call(Object emitter) {
        repository.loadPopular(sourceId, (Subscriber) emitter);
    }
}
