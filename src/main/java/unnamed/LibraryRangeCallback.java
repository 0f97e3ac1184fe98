package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds chapter and source ids for loadReloadedPageUrls; an emitter that is not a Subscriber fails the cast.
 */
final class LibraryRangeCallback implements Observable.OnSubscribe {

    private final int page;
    private final int sourceIndex;
    private final MangaDataRepository library;

    private LibraryRangeCallback(MangaDataRepository library, int sourceIndex, int page) {
        this.library = library;
        this.sourceIndex = sourceIndex;
        this.page = page;
    }

    public static Observable.OnSubscribe create(MangaDataRepository library, int sourceIndex, int page) {
        return new LibraryRangeCallback(library, sourceIndex, page);
    }

    @Override
    public void call(Object emitter) {
        library.loadReloadedPageUrls(sourceIndex, page, (Subscriber) emitter);
    }
}
