package unnamed;

/**
 * Takes flag before mangaId, the reverse of SetFlagCallback; a(Object) passes them to
 * doExportMangaCursor in that order.
 */
final class GetMangaByFlagCallback implements clb.a {

    private final boolean flag;
    private final int mangaId;
    private final MangaRepositoryImpl repository;

    private GetMangaByFlagCallback(MangaRepositoryImpl repository, boolean flag, int mangaId) {
        this.repository = repository;
        this.flag = flag;
        this.mangaId = mangaId;
    }

    public static clb.a create(MangaRepositoryImpl repository, boolean flag, int mangaId) {
        return new GetMangaByFlagCallback(repository, flag, mangaId);
    }

    @Override
    public void a(Object emitter) {
        repository.doExportMangaCursor(flag, mangaId, (clf) emitter);
    }
}
