/*
 * Adapts MangaDataRepository.loadDownloadableChapters to RxJava's OnSubscribe. create captures the
 * repository and an int; each subscription passes that int and the emitter, cast to Subscriber,
 * and leaves all emission to the repository.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a manga id so loadDownloadableChapters runs later with the emitter given to call(Object).
 */
final class LibraryIndexCallback implements Observable.OnSubscribe {

    private final int sourceIndex;
    private final MangaDataRepository library;

    private LibraryIndexCallback(MangaDataRepository library, int sourceIndex) {
        this.library = library;
        this.sourceIndex = sourceIndex;
    }

    public static Observable.OnSubscribe create(MangaDataRepository library, int sourceIndex) {
        return new LibraryIndexCallback(library, sourceIndex);
    }

    @Override
    public void call(Object emitter) {
        library.loadDownloadableChapters(sourceIndex, (Subscriber) emitter);
    }
}
