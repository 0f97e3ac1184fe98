package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Forwards to loadRecommend with the bound source id; the emitter passed to a(Object) must be a
 * Subscriber.
 */
final class RecommendLoadCallback implements Observable.OnSubscribe {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private RecommendLoadCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static Observable.OnSubscribe create(MangaCacheRepository repository, int sourceId) {
        return new RecommendLoadCallback(repository, sourceId);
    }

    @Override
    public void call(Object emitter) {
        repository.loadRecommend(sourceId, (Subscriber) emitter);
    }
}
