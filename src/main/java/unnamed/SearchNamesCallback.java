package unnamed;

/**
 * Runs emitSourceNames for the bound id array when the task executes its emitter.
 */
final class SearchNamesCallback implements Task.Callback {

    private final MangaSourceRepository repository;

    private final int[] ids;

    private SearchNamesCallback(MangaSourceRepository repository, int[] ids) {
        this.repository = repository;
        this.ids = ids;
    }

    public static Task.Callback create(MangaSourceRepository repository, int[] ids) {
        return new SearchNamesCallback(repository, ids);
    }

    @Override
    public void run(Object obj) {
        repository.emitSourceNames(ids, (Emitter) obj);
    }
}
