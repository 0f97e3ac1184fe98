package unnamed;

/**
 * Forwards the bound source id to refreshUpdates when a(Object) runs; a non-clf emitter fails the
 * cast.
 */
final class UpdateRefreshCallback implements clb.a {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private UpdateRefreshCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static clb.a create(MangaCacheRepository repository, int sourceId) {
        return new UpdateRefreshCallback(repository, sourceId);
    }

    @Override
    public void a(Object emitter) {
        repository.refreshUpdates(sourceId, (clf) emitter);
    }
}
