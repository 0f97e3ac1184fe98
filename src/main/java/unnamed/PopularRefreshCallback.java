package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Forwards the bound source id to refreshPopular when a(Object) runs; a non-Subscriber emitter fails the
 * cast.
 */
final class PopularRefreshCallback implements Observable.OnSubscribe {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private PopularRefreshCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static Observable.OnSubscribe create(MangaCacheRepository repository, int sourceId) {
        return new PopularRefreshCallback(repository, sourceId);
    }

    @Override
    public void call(Object emitter) {
        repository.refreshPopular(sourceId, (Subscriber) emitter);
    }
}
