package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Forwards the bound manga id to doSyncSource when a(Object) runs; the emitter must be a Subscriber.
 */
final class PinMangaCallback implements Observable.OnSubscribe {

    private final int mangaId;
    private final MangaRepository2 repository;

    private PinMangaCallback(MangaRepository2 repository, int mangaId) {
        this.repository = repository;
        this.mangaId = mangaId;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository, int mangaId) {
        return new PinMangaCallback(repository, mangaId);
    }

    @Override
    public void call(Object emitter) {
        repository.doSyncSource(mangaId, (Subscriber) emitter);
    }
}
