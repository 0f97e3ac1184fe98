package unnamed;

/**
 * Holds the manga id. accept forwards it and the emitter, cast to ResultEmitter, to
 * loadResumeChapterId.
 */
final class ResumeChapterIdAction implements Observable.AsyncResultCallback {

    private final MangaDataRepository repository;
    private final int mangaId;

    private ResumeChapterIdAction(MangaDataRepository repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static Observable.AsyncResultCallback create(MangaDataRepository repository, int mangaId) {
        return new ResumeChapterIdAction(repository, mangaId);
    }

    @Override
    public void accept(Object emitter) {
        repository.loadResumeChapterId(mangaId, (ResultEmitter) emitter);
    }
}
