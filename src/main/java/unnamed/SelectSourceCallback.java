package unnamed;

/**
 * Runs emitSelectSource for the bound id, which also updates the stored current-source setting.
 */
final class SelectSourceCallback implements Task.Callback {

    private final MangaSourceRepository repository;

    private final int id;

    private SelectSourceCallback(MangaSourceRepository repository, int id) {
        this.repository = repository;
        this.id = id;
    }

    public static Task.Callback create(MangaSourceRepository repository, int id) {
        return new SelectSourceCallback(repository, id);
    }

    @Override
    public void run(Object obj) {
        repository.emitSelectSource(id, (Emitter) obj);
    }
}
