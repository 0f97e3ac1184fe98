package unnamed;

/**
 * Forwards the bound source id to refreshPopular when a(Object) runs; a non-clf emitter fails the
 * cast.
 */
final class PopularRefreshCallback implements clb.a {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private PopularRefreshCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static clb.a create(MangaCacheRepository repository, int sourceId) {
        return new PopularRefreshCallback(repository, sourceId);
    }

    @Override
    public void a(Object emitter) {
        repository.refreshPopular(sourceId, (clf) emitter);
    }
}
