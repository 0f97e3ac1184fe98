package unnamed;

/**
 * Holds the manga id. accept forwards it and the emitter, cast to ResultEmitter, to
 * loadChapterIds.
 */
final class ChapterIdsAction implements Observable.AsyncResultCallback {

    private final MangaDataRepository repository;
    private final int mangaId;

    private ChapterIdsAction(MangaDataRepository repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static Observable.AsyncResultCallback create(MangaDataRepository repository, int mangaId) {
        return new ChapterIdsAction(repository, mangaId);
    }

    @Override
    public void accept(Object emitter) {
        repository.loadChapterIds(mangaId, (ResultEmitter) emitter);
    }
}
