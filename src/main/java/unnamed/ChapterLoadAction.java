package unnamed;

/**
 * Holds the chapter id. accept forwards it and the emitter, cast to ResultEmitter, to loadChapter.
 */
final class ChapterLoadAction implements Observable.AsyncResultCallback {

    private final MangaDataRepository repository;
    private final int chapterId;

    private ChapterLoadAction(MangaDataRepository repository, int chapterId) {
        this.repository = repository;
        this.chapterId = chapterId;
    }

    public static Observable.AsyncResultCallback create(MangaDataRepository repository, int chapterId) {
        return new ChapterLoadAction(repository, chapterId);
    }

    @Override
    public void accept(Object emitter) {
        repository.loadChapter(chapterId, (ResultEmitter) emitter);
    }
}
