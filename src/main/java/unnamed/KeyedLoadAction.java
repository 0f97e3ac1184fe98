package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Captures the loader, key and refresh flag so that accept can pass them, with the emitter cast to
 * Subscriber, to applyNewsRead.
 */
final class KeyedLoadAction implements Observable.OnSubscribe {

    private final AnnouncementNewsRepositoryImpl loader;
    private final String key;
    private final boolean forceRefresh;

    private KeyedLoadAction(AnnouncementNewsRepositoryImpl loader, String key, boolean forceRefresh) {
        this.loader = loader;
        this.key = key;
        this.forceRefresh = forceRefresh;
    }

    public static Observable.OnSubscribe create(AnnouncementNewsRepositoryImpl loader, String key, boolean forceRefresh) {
        return new KeyedLoadAction(loader, key, forceRefresh);
    }

    @Override
    public void call(Object emitter) {
        loader.applyNewsRead(key, forceRefresh, (Subscriber) emitter);
    }
}
