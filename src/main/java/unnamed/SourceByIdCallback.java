/*
 * Looks up one source by id through the repository, packaged as an OnSubscribe so the lookup runs
 * per subscription.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class SourceByIdCallback implements Observable.OnSubscribe {

    private final MangaSourceRepository repository;

    private final int id;

    private SourceByIdCallback(MangaSourceRepository repository, int id) {
        this.repository = repository;
        // Immutable after construction, so repeated subscriptions always query the same id.
        this.id = id;
    }

    public static Observable.OnSubscribe create(MangaSourceRepository repository, int id) {
        return new SourceByIdCallback(repository, id);
    }

    @Override
    public void call(Object obj) {
        // Results and errors reach the subscriber only through the repository.
        repository.emitSourceById(id, (Subscriber) obj);
    }
}
