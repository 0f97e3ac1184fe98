/*
 * Binds one id to the repository's select operation as a lazy OnSubscribe; the selection happens
 * only when subscribed.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class SelectSourceCallback implements Observable.OnSubscribe {

    private final MangaSourceRepository repository;

    private final int id;

    private SelectSourceCallback(MangaSourceRepository repository, int id) {
        this.repository = repository;
        // Fixed at creation, so each subscription selects this same id.
        this.id = id;
    }

    public static Observable.OnSubscribe create(MangaSourceRepository repository, int id) {
        return new SelectSourceCallback(repository, id);
    }

    @Override
    public void call(Object obj) {
        // Resubscribing runs the select call again with the same id.
        repository.emitSelectSource(id, (Subscriber) obj);
    }
}
