/*
 * Adapts the repository's save call to an observable source: the manga and repository are captured
 * at creation, and the save starts only when a subscriber arrives.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;

import rx.Observable;
import rx.Subscriber;

/**
 * Defers doSaveManga for the captured manga until call() runs.
 */
final class SaveMangaCallback implements Observable.OnSubscribe {
    private final Manga manga;
    private final MangaRepository2 repository;

    private SaveMangaCallback(MangaRepository2 repository, Manga manga) {
        this.repository = repository;
        this.manga = manga;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository, Manga manga) {
        return new SaveMangaCallback(repository, manga);
    }

    @Override
    public void call(Object emitter) {
        // Each subscription runs its own save with its own subscriber.
        repository.doSaveManga(manga, (Subscriber) emitter);
    }
}
