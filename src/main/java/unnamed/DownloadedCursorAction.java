package unnamed;

/**
 * accept forwards the manga id, the desc flag and the emitter, cast to ResultEmitter, to
 * loadDownloadedCursor.
 */
final class DownloadedCursorAction implements Observable.AsyncResultCallback {

    private final MangaDataRepository repository;
    private final int mangaId;
    private final boolean desc;

    private DownloadedCursorAction(MangaDataRepository repository, int mangaId, boolean desc) {
        this.repository = repository;
        this.mangaId = mangaId;
        this.desc = desc;
    }

    public static Observable.AsyncResultCallback create(MangaDataRepository repository, int mangaId, boolean desc) {
        return new DownloadedCursorAction(repository, mangaId, desc);
    }

    @Override
    public void accept(Object emitter) {
        repository.loadDownloadedCursor(mangaId, desc, (ResultEmitter) emitter);
    }
}
