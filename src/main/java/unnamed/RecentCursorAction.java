package unnamed;

/**
 * Holds the manga id. accept forwards it and the emitter, cast to ResultEmitter, to
 * loadRecentChapterCursor.
 */
final class RecentCursorAction implements Observable.AsyncResultCallback {

    private final MangaDataRepository repository;
    private final int mangaId;

    private RecentCursorAction(MangaDataRepository repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static Observable.AsyncResultCallback create(MangaDataRepository repository, int mangaId) {
        return new RecentCursorAction(repository, mangaId);
    }

    @Override
    public void accept(Object emitter) {
        repository.loadRecentChapterCursor(mangaId, (ResultEmitter) emitter);
    }
}
