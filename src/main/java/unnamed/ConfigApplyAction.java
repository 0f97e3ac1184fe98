package unnamed;

/**
 * Carries only the loader. accept forwards the emitter, cast to ResultEmitter, to
 * deliverClearCache.
 */
final class ConfigApplyAction implements Observable.AsyncResultCallback {

    private final AnnouncementNewsRepositoryImpl loader;

    private ConfigApplyAction(AnnouncementNewsRepositoryImpl loader) {
        this.loader = loader;
    }

    public static Observable.AsyncResultCallback create(AnnouncementNewsRepositoryImpl loader) {
        return new ConfigApplyAction(loader);
    }

    @Override
    public void accept(Object emitter) {
        loader.deliverClearCache((ResultEmitter) emitter);
    }
}
