/*
 * Defers doGetMangaUpdates until subscription. create takes the manga id before the boolean, and
 * each subscription forwards the id, the boolean and the emitter, cast to Subscriber, in that same
 * order.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class SetFlagCallback implements Observable.OnSubscribe {

    private final boolean flag;
    private final int mangaId;
    private final MangaRepository2 repository;

    private SetFlagCallback(MangaRepository2 repository, int mangaId, boolean flag) {
        this.repository = repository;
        this.mangaId = mangaId;
        this.flag = flag;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository, int mangaId, boolean flag) {
        return new SetFlagCallback(repository, mangaId, flag);
    }

    @Override
    public void call(Object emitter) {
        repository.doGetMangaUpdates(mangaId, flag, (Subscriber) emitter);
    }
}
