package unnamed;

/**
 * Arguments reach doQueryLibrary as sourceId, page, limit, query, matching create. Swapping page
 * and limit would still compile, since both are int.
 */
final class QueryMangaPageCallback implements clb.a {

    private final int limit;
    private final String query;
    private final int sourceId;
    private final int page;
    private final MangaRepositoryImpl repository;

    private QueryMangaPageCallback(MangaRepositoryImpl repository, int sourceId, int page, int limit, String query) {
        this.repository = repository;
        this.sourceId = sourceId;
        this.page = page;
        this.limit = limit;
        this.query = query;
    }

    public static clb.a create(MangaRepositoryImpl repository, int sourceId, int page, int limit, String query) {
        return new QueryMangaPageCallback(repository, sourceId, page, limit, query);
    }

    @Override
    public void a(Object emitter) {
        repository.doQueryLibrary(sourceId, page, limit, query, (clf) emitter);
    }
}
