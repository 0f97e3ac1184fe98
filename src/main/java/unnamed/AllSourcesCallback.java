package unnamed;

/**
 * Runs emitAllSources on the bound repository with the task's emitter.
 */
final class AllSourcesCallback implements Task.Callback {

    private final MangaSourceRepository repository;

    private AllSourcesCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Task.Callback create(MangaSourceRepository repository) {
        return new AllSourcesCallback(repository);
    }

    @Override
    public void run(Object obj) {
        repository.emitAllSources((Emitter) obj);
    }
}
