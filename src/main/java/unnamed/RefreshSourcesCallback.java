/*
 * Wraps the repository's refresh of sources as a deferred OnSubscribe, so a refresh starts only
 * once something subscribes.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class RefreshSourcesCallback implements Observable.OnSubscribe {

    private final MangaSourceRepository repository;

    private RefreshSourcesCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(MangaSourceRepository repository) {
        return new RefreshSourcesCallback(repository);
    }

    @Override
    public void call(Object obj) {
        // Each new subscriber triggers its own refresh, because call runs once per subscription.
        repository.emitRefreshSources((Subscriber) obj);
    }
}
