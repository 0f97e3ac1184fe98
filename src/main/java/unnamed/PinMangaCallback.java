package unnamed;

/**
 * Forwards the bound manga id to doSyncSource when a(Object) runs; the emitter must be a clf.
 */
final class PinMangaCallback implements clb.a {

    private final int mangaId;
    private final MangaRepositoryImpl repository;

    private PinMangaCallback(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static clb.a create(MangaRepositoryImpl repository, int mangaId) {
        return new PinMangaCallback(repository, mangaId);
    }

    @Override
    public void a(Object emitter) {
        repository.doSyncSource(mangaId, (clf) emitter);
    }
}
