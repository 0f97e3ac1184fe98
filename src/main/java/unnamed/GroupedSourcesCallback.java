package unnamed;

/**
 * Runs emitGroupedSources on the bound repository with the task's emitter.
 */
final class GroupedSourcesCallback implements Task.Callback {

    private final MangaSourceRepository repository;

    private GroupedSourcesCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Task.Callback create(MangaSourceRepository repository) {
        return new GroupedSourcesCallback(repository);
    }

    @Override
    public void run(Object obj) {
        repository.emitGroupedSources((Emitter) obj);
    }
}
