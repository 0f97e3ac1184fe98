package unnamed;

/**
 * Runs emitRefreshSources on the bound repository with the task's emitter.
 */
final class RefreshSourcesCallback implements Task.Callback {

    private final MangaSourceRepository repository;

    private RefreshSourcesCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Task.Callback create(MangaSourceRepository repository) {
        return new RefreshSourcesCallback(repository);
    }

    @Override
    public void run(Object obj) {
        repository.emitRefreshSources((Emitter) obj);
    }
}
