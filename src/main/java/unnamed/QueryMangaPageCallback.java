/*
 * Defers a paged library query. create captures the repository, source id, page, limit and query
 * string, and each subscription passes them unchanged to doQueryLibrary with the emitter cast to
 * Subscriber. The argument order is the same in create, the constructor and the forwarded call.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class QueryMangaPageCallback implements Observable.OnSubscribe {

    private final int limit;
    private final String query;
    private final int sourceId;
    private final int page;
    private final MangaRepository2 repository;

    private QueryMangaPageCallback(MangaRepository2 repository, int sourceId, int page, int limit, String query) {
        this.repository = repository;
        this.sourceId = sourceId;
        this.page = page;
        this.limit = limit;
        this.query = query;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository, int sourceId, int page, int limit, String query) {
        return new QueryMangaPageCallback(repository, sourceId, page, limit, query);
    }

    @Override
    public void call(Object emitter) {
        repository.doQueryLibrary(sourceId, page, limit, query, (Subscriber) emitter);
    }
}
