package unnamed;

/**
 * Forwards the bound source id to refreshReading when a(Object) runs; a non-clf emitter fails the
 * cast.
 */
final class ReadingRefreshCallback implements clb.a {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private ReadingRefreshCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static clb.a create(MangaCacheRepository repository, int sourceId) {
        return new ReadingRefreshCallback(repository, sourceId);
    }

    @Override
    public void a(Object emitter) {
        repository.refreshReading(sourceId, (clf) emitter);
    }
}
