package unnamed;

/**
 * Runs emitRecentSources on the bound repository with the task's emitter.
 */
final class RecentSourcesCallback implements Task.Callback {

    private final MangaSourceRepository repository;

    private RecentSourcesCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Task.Callback create(MangaSourceRepository repository) {
        return new RecentSourcesCallback(repository);
    }

    @Override
    public void run(Object obj) {
        repository.emitRecentSources((Emitter) obj);
    }
}
