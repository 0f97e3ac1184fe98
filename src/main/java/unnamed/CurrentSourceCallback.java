package unnamed;

/**
 * Runs emitCurrentSource on the bound repository with the task's emitter.
 */
final class CurrentSourceCallback implements Task.Callback {

    private final MangaSourceRepository repository;

    private CurrentSourceCallback(MangaSourceRepository repository) {
        this.repository = repository;
    }

    public static Task.Callback create(MangaSourceRepository repository) {
        return new CurrentSourceCallback(repository);
    }

    @Override
    public void run(Object obj) {
        repository.emitCurrentSource((Emitter) obj);
    }
}
