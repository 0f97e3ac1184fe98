/*
 * Wraps the repository's current-source emission as an RxJava OnSubscribe, deferring the work
 * until each subscription.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class CurrentSourceCallback implements Observable.OnSubscribe {

    private final MangaSourceRepository repository;

    private CurrentSourceCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(MangaSourceRepository repository) {
        return new CurrentSourceCallback(repository);
    }

    @Override
    public void call(Object obj) {
        // The subscriber itself is passed, so the repository decides how many items to emit and
        // when to complete.
        repository.emitCurrentSource((Subscriber) obj);
    }
}
