package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Carries only the loader. accept forwards the emitter, cast to Subscriber, to
 * deliverClearCache.
 */
final class ConfigApplyAction implements Observable.OnSubscribe {

    private final AnnouncementNewsRepositoryImpl loader;

    private ConfigApplyAction(AnnouncementNewsRepositoryImpl loader) {
        this.loader = loader;
    }

    public static Observable.OnSubscribe create(AnnouncementNewsRepositoryImpl loader) {
        return new ConfigApplyAction(loader);
    }

    @Override
    public void call(Object emitter) {
        AnnouncementNewsRepositoryImpl.access$6600(loader, (Subscriber) emitter);
    }
}
