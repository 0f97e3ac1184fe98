/*
 * Defers doRemoveManga until subscription. The Manga reference itself is stored, not copied, so
 * any changes made to that object before a subscription are what the repository receives.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;
import rx.Observable;
import rx.Subscriber;

final class RemoveMangaCallback implements Observable.OnSubscribe {

    private final Manga manga;
    private final MangaRepository2 repository;

    private RemoveMangaCallback(MangaRepository2 repository, Manga manga) {
        this.repository = repository;
        this.manga = manga;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository, Manga manga) {
        return new RemoveMangaCallback(repository, manga);
    }

    @Override
    public void call(Object emitter) {
        repository.doRemoveManga(manga, (Subscriber) emitter);
    }
}
