package unnamed;

/**
 * Captures the loader, key and refresh flag so that accept can pass them, with the emitter cast to
 * ResultEmitter, to applyNewsRead.
 */
final class KeyedLoadAction implements Observable.AsyncResultCallback {

    private final AnnouncementNewsRepositoryImpl loader;
    private final String key;
    private final boolean forceRefresh;

    private KeyedLoadAction(AnnouncementNewsRepositoryImpl loader, String key, boolean forceRefresh) {
        this.loader = loader;
        this.key = key;
        this.forceRefresh = forceRefresh;
    }

    public static Observable.AsyncResultCallback create(AnnouncementNewsRepositoryImpl loader, String key, boolean forceRefresh) {
        return new KeyedLoadAction(loader, key, forceRefresh);
    }

    @Override
    public void accept(Object emitter) {
        loader.applyNewsRead(key, forceRefresh, (ResultEmitter) emitter);
    }
}
