/*
 * Adapts the repository's recent-sources emission to an OnSubscribe, so the query runs lazily for
 * each subscriber.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class RecentSourcesCallback implements Observable.OnSubscribe {

    private final MangaSourceRepository repository;

    private RecentSourcesCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(MangaSourceRepository repository) {
        return new RecentSourcesCallback(repository);
    }

    @Override
    public void call(Object obj) {
        // Every subscription calls into the repository again; no result is cached in this class.
        repository.emitRecentSources((Subscriber) obj);
    }
}
