package unnamed;

import java.util.Collection;

/**
 * Holds the ids as a raw Collection. accept forwards them and the emitter, cast to ResultEmitter,
 * to loadHasDownloadedChapters.
 */
final class HasDownloadedAction implements Observable.AsyncResultCallback {

    private final MangaDataRepository repository;
    private final Collection chapterIds;

    private HasDownloadedAction(MangaDataRepository repository, Collection chapterIds) {
        this.repository = repository;
        this.chapterIds = chapterIds;
    }

    public static Observable.AsyncResultCallback create(MangaDataRepository repository, Collection chapterIds) {
        return new HasDownloadedAction(repository, chapterIds);
    }

    @Override
    public void accept(Object emitter) {
        repository.loadHasDownloadedChapters(chapterIds, (ResultEmitter) emitter);
    }
}
