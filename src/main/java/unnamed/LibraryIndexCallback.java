package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a source index so loadRecentChapterCursor runs later with the emitter given to a(Object).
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
        library.loadRecentChapterCursor(sourceIndex, (Subscriber) emitter);
    }
}
