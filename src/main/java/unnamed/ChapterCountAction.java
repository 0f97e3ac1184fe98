package unnamed;

/**
 * Holds the manga id. accept forwards it and the emitter, cast to ResultEmitter, to
 * loadChapterCount.
 */
final class ChapterCountAction implements Observable.AsyncResultCallback {

    private final MangaDataRepository repository;
    private final int mangaId;

    private ChapterCountAction(MangaDataRepository repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static Observable.AsyncResultCallback create(MangaDataRepository repository, int mangaId) {
        return new ChapterCountAction(repository, mangaId);
    }

    @Override
    public void accept(Object emitter) {
        repository.loadChapterCount(mangaId, (ResultEmitter) emitter);
    }
}
