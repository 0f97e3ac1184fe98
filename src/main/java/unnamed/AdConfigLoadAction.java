package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Captures the repository and refresh flag. accept passes them, with the emitter cast to
 * Subscriber, to refreshConfig.
 */
final class AdConfigLoadAction implements Observable.OnSubscribe {

    private final AdConfigRepository repository;
    private final boolean forceRefresh;

    private AdConfigLoadAction(AdConfigRepository repository, boolean forceRefresh) {
        this.repository = repository;
        this.forceRefresh = forceRefresh;
    }

    public static Observable.OnSubscribe create(AdConfigRepository repository, boolean forceRefresh) {
        return new AdConfigLoadAction(repository, forceRefresh);
    }

    @Override
    public void call(Object emitter) {
        repository.refreshConfig(forceRefresh, (Subscriber) emitter);
    }
}
