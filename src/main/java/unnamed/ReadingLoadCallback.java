package unnamed;

/**
 * Forwards to loadReading with the bound source id; the emitter passed to a(Object) must be a clf.
 */
final class ReadingLoadCallback implements clb.a {

    private final int sourceId;
    private final MangaCacheRepository repository;

    private ReadingLoadCallback(MangaCacheRepository repository, int sourceId) {
        this.repository = repository;
        this.sourceId = sourceId;
    }

    public static clb.a create(MangaCacheRepository repository, int sourceId) {
        return new ReadingLoadCallback(repository, sourceId);
    }

    @Override
    public void a(Object emitter) {
        repository.loadReading(sourceId, (clf) emitter);
    }
}
