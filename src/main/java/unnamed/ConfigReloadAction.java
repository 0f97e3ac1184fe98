package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries only the loader. accept forwards the emitter, cast to Subscriber, to deliverUnreadCount.
 */
final class ConfigReloadAction implements Observable.OnSubscribe {

    private final AnnouncementNewsRepositoryImpl loader;

    private ConfigReloadAction(AnnouncementNewsRepositoryImpl loader) {
        this.loader = loader;
    }

    public static Observable.OnSubscribe create(AnnouncementNewsRepositoryImpl loader) {
        return new ConfigReloadAction(loader);
    }

    @Override
    public void call(Object emitter) {
        AnnouncementNewsRepositoryImpl.access$6900(loader, (Subscriber) emitter);
    }
}
