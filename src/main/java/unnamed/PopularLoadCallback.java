package unnamed;

/**
 * Forwards to loadPopular with the bound source id; the emitter passed to a(Object) must be a clf.
 */
final class PopularLoadCallback implements clb.a {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private PopularLoadCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static clb.a create(MangaCacheRepository repository, int sourceId) {
        return new PopularLoadCallback(repository, sourceId);
    }

    @Override
    public void a(Object emitter) {
        repository.loadPopular(sourceId, (clf) emitter);
    }
}
