/*
 * Captures a set of ids with the repository and, on subscription, has the repository emit the
 * matching source names to the subscriber.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class SearchNamesCallback implements Observable.OnSubscribe {

    private final MangaSourceRepository repository;

    /**
     * Stored as given with no copy, so changes the caller makes to the array before subscribing
     * are seen.
     */
    private final int[] ids;

    private SearchNamesCallback(MangaSourceRepository repository, int[] ids) {
        this.repository = repository;
        this.ids = ids;
    }

    public static Observable.OnSubscribe create(MangaSourceRepository repository, int[] ids) {
        return new SearchNamesCallback(repository, ids);
    }

    @Override
    public void call(Object obj) {
        // The same ids go to every subscriber's call.
        repository.emitSourceNames(ids, (Subscriber) obj);
    }
}
