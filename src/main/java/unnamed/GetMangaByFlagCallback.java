/*
 * Defers doExportMangaCursor until subscription. create captures the repository, a boolean and a
 * manga id; each subscription casts the emitter to Subscriber and passes the flag, the id and the
 * emitter in that order.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class GetMangaByFlagCallback implements Observable.OnSubscribe {

    private final boolean flag;
    private final int mangaId;
    private final MangaRepository2 repository;

    private GetMangaByFlagCallback(MangaRepository2 repository, boolean flag, int mangaId) {
        this.repository = repository;
        this.flag = flag;
        this.mangaId = mangaId;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository, boolean flag, int mangaId) {
        return new GetMangaByFlagCallback(repository, flag, mangaId);
    }

    @Override
    public void call(Object emitter) {
        repository.doExportMangaCursor(flag, mangaId, (Subscriber) emitter);
    }
}
