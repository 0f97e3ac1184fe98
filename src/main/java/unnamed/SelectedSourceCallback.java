/*
 * Pairs an index with the repository's selected-source emission, deferring the repository call
 * until an RxJava subscriber arrives.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class SelectedSourceCallback implements Observable.OnSubscribe {

    private final MangaSourceRepository repository;

    private final int index;

    private SelectedSourceCallback(MangaSourceRepository repository, int index) {
        this.repository = repository;
        // Passed through unchanged; this class does no range check, so any bounds rule is left to
        // the repository.
        this.index = index;
    }

    public static Observable.OnSubscribe create(MangaSourceRepository repository, int index) {
        return new SelectedSourceCallback(repository, index);
    }

    @Override
    public void call(Object obj) {
        // The Object argument must be a Subscriber, or the cast fails.
        repository.emitSelectedSource(index, (Subscriber) obj);
    }
}
