package unnamed;

/**
 * Takes mangaId before flag, the reverse of GetMangaByFlagCallback; a(Object) forwards both to
 * doGetMangaUpdates.
 */
final class SetFlagCallback implements clb.a {

    private final boolean flag;
    private final int mangaId;
    private final MangaRepositoryImpl repository;

    private SetFlagCallback(MangaRepositoryImpl repository, int mangaId, boolean flag) {
        this.repository = repository;
        this.mangaId = mangaId;
        this.flag = flag;
    }

    public static clb.a create(MangaRepositoryImpl repository, int mangaId, boolean flag) {
        return new SetFlagCallback(repository, mangaId, flag);
    }

    @Override
    public void a(Object emitter) {
        repository.doGetMangaUpdates(mangaId, flag, (clf) emitter);
    }
}
