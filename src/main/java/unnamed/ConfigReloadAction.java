package unnamed;

/**
 * Carries only the loader. accept forwards the emitter, cast to ResultEmitter, to deliverNews.
 */
final class ConfigReloadAction implements Observable.AsyncResultCallback {

    private final AnnouncementNewsRepositoryImpl loader;

    private ConfigReloadAction(AnnouncementNewsRepositoryImpl loader) {
        this.loader = loader;
    }

    public static Observable.AsyncResultCallback create(AnnouncementNewsRepositoryImpl loader) {
        return new ConfigReloadAction(loader);
    }

    @Override
    public void accept(Object emitter) {
        loader.deliverNews((ResultEmitter) emitter);
    }
}
