package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Same binding as LibraryRangeCallback, but forwards to loadPageUrls; arguments reach it as
 * chapter id, then source id.
 */
final class LibraryPairCallback implements Observable.OnSubscribe {

    private final int page;
    private final int sourceIndex;
    private final MangaDataRepository library;

    private LibraryPairCallback(MangaDataRepository library, int sourceIndex, int page) {
        this.library = library;
        this.sourceIndex = sourceIndex;
        this.page = page;
    }

    public static Observable.OnSubscribe create(MangaDataRepository library, int sourceIndex, int page) {
        return new LibraryPairCallback(library, sourceIndex, page);
    }

    @Override
    public void call(Object emitter) {
        library.loadPageUrls(sourceIndex, page, (Subscriber) emitter);
    }
}
