/*
 * Adapts checkMangaInFavorites to RxJava's OnSubscribe, so nothing runs until the Observable is
 * subscribed. Each subscription repeats the call with the same id, and the repository alone
 * decides what reaches the subscriber.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Forwards the bound id to checkMangaInFavorites when a(Object) runs with a Subscriber emitter.
 */
final class HideMangaCallback implements Observable.OnSubscribe {

    private final int mId;
    private final MangaRepository2 repository;

    private HideMangaCallback(MangaRepository2 repository, int mId) {
        this.repository = repository;
        this.mId = mId;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository, int mId) {
        return new HideMangaCallback(repository, mId);
    }

    @Override
    public void call(Object emitter) {
        repository.checkMangaInFavorites(mId, (Subscriber) emitter);
    }
}
