package unnamed;

/**
 * Forwards the bound manga id to checkMangaInDownloads; a non-clf emitter fails the cast with
 * ClassCastException.
 */
final class MarkChapterReadCallback implements clb.a {

    private final int mangaId;
    private final MangaRepositoryImpl repository;

    private MarkChapterReadCallback(MangaRepositoryImpl repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static clb.a create(MangaRepositoryImpl repository, int mangaId) {
        return new MarkChapterReadCallback(repository, mangaId);
    }

    @Override
    public void a(Object emitter) {
        repository.checkMangaInDownloads(mangaId, (clf) emitter);
    }
}
