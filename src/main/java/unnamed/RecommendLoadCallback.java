package unnamed;

/**
 * Forwards to loadRecommend with the bound source id; the emitter passed to a(Object) must be a
 * clf.
 */
final class RecommendLoadCallback implements clb.a {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private RecommendLoadCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static clb.a create(MangaCacheRepository repository, int sourceId) {
        return new RecommendLoadCallback(repository, sourceId);
    }

    @Override
    public void a(Object emitter) {
        repository.loadRecommend(sourceId, (clf) emitter);
    }
}
