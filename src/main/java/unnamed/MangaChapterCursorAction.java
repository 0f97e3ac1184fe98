/*
 * Defers loadMangaChapterCursor until subscription, passing the stored manga id and flag together
 * with the emitter; each subscription runs the load once more.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class MangaChapterCursorAction implements Observable.OnSubscribe {

    private final MangaDataRepository repository;
    private final int mangaId;
    private final boolean desc;

    private MangaChapterCursorAction(MangaDataRepository repository, int mangaId, boolean desc) {
        this.repository = repository;
        this.mangaId = mangaId;
        this.desc = desc;
    }

    public static Observable.OnSubscribe create(MangaDataRepository repository, int mangaId, boolean desc) {
        return new MangaChapterCursorAction(repository, mangaId, desc);
    }

    @Override
    public void call(Object emitter) {
        // The flag arrives from getChapters as its second argument.
        repository.loadMangaChapterCursor(mangaId, desc, (Subscriber) emitter);
    }
}
