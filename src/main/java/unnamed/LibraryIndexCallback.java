package unnamed;

/**
 * Binds a source index so loadRecentChapterCursor runs later with the emitter given to a(Object).
 */
final class LibraryIndexCallback implements clb.a {

    private final int sourceIndex;
    private final MangaDataRepository library;

    private LibraryIndexCallback(MangaDataRepository library, int sourceIndex) {
        this.library = library;
        this.sourceIndex = sourceIndex;
    }

    public static clb.a create(MangaDataRepository library, int sourceIndex) {
        return new LibraryIndexCallback(library, sourceIndex);
    }

    @Override
    public void a(Object emitter) {
        library.loadRecentChapterCursor(sourceIndex, (clf) emitter);
    }
}
