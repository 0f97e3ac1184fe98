/*
 * Adapts CrossSearchRepository.searchCross to RxJava's OnSubscribe. Each subscription casts the
 * emitter to Subscriber and runs the search with the query captured by create.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class CrossSearchCallback implements Observable.OnSubscribe {

    private final String query;
    private final CrossSearchRepository repository;

    private CrossSearchCallback(CrossSearchRepository repository, String query) {
        this.repository = repository;
        this.query = query;
    }

    public static Observable.OnSubscribe create(CrossSearchRepository repository, String query) {
        return new CrossSearchCallback(repository, query);
    }

    @Override
    public void call(Object emitter) {
        repository.searchCross(query, (Subscriber) emitter);
    }
}
