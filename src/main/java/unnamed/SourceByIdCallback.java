package unnamed;

/**
 * Runs emitSourceById for the bound id when the task executes its emitter.
 */
final class SourceByIdCallback implements Task.Callback {

    private final MangaSourceRepository repository;

    private final int id;

    private SourceByIdCallback(MangaSourceRepository repository, int id) {
        this.repository = repository;
        this.id = id;
    }

    public static Task.Callback create(MangaSourceRepository repository, int id) {
        return new SourceByIdCallback(repository, id);
    }

    @Override
    public void run(Object obj) {
        repository.emitSourceById(id, (Emitter) obj);
    }
}
