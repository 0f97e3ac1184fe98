/*
 * Defers the repository's all-sources emission into an RxJava OnSubscribe, so nothing runs until
 * subscription and it runs again for each subscriber.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class AllSourcesCallback implements Observable.OnSubscribe {

    private final MangaSourceRepository repository;

    private AllSourcesCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(MangaSourceRepository repository) {
        return new AllSourcesCallback(repository);
    }

    @Override
    public void call(Object obj) {
        // The raw interface passes an Object, so it must be a Subscriber or the cast throws
        // ClassCastException.
        repository.emitAllSources((Subscriber) obj);
    }
}
