package unnamed;

/**
 * Binds source index and page for loadCachedPageUrls; an emitter that is not a clf fails the cast.
 */
final class LibraryRangeCallback implements clb.a {

    private final int page;
    private final int sourceIndex;
    private final MangaDataRepository library;

    private LibraryRangeCallback(MangaDataRepository library, int sourceIndex, int page) {
        this.library = library;
        this.sourceIndex = sourceIndex;
        this.page = page;
    }

    public static clb.a create(MangaDataRepository library, int sourceIndex, int page) {
        return new LibraryRangeCallback(library, sourceIndex, page);
    }

    @Override
    public void a(Object emitter) {
        library.loadCachedPageUrls(sourceIndex, page, (clf) emitter);
    }
}
