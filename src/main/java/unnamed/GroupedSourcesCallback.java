/*
 * Turns the repository's grouped-sources emission into a lazy OnSubscribe whose work runs once per
 * subscriber.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class GroupedSourcesCallback implements Observable.OnSubscribe {

    private final MangaSourceRepository repository;

    private GroupedSourcesCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(MangaSourceRepository repository) {
        return new GroupedSourcesCallback(repository);
    }

    @Override
    public void call(Object obj) {
        // The cast requires a Subscriber; any other object reaching this raw call throws
        // ClassCastException.
        repository.emitGroupedSources((Subscriber) obj);
    }
}
