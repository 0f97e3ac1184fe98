package unnamed;

/**
 * Runs emitSelectedSource for the bound index. The index is passed on as a key, not a list
 * position.
 */
final class SelectedSourceCallback implements Task.Callback {

    private final MangaSourceRepository repository;

    private final int index;

    private SelectedSourceCallback(MangaSourceRepository repository, int index) {
        this.repository = repository;
        this.index = index;
    }

    public static Task.Callback create(MangaSourceRepository repository, int index) {
        return new SelectedSourceCallback(repository, index);
    }

    @Override
    public void run(Object obj) {
        repository.emitSelectedSource(index, (Emitter) obj);
    }
}
