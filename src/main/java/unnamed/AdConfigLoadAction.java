package unnamed;

/**
 * Captures the repository and refresh flag. accept passes them, with the emitter cast to
 * ResultEmitter, to refreshConfig.
 */
final class AdConfigLoadAction implements Observable.AsyncResultCallback {

    private final AdConfigRepository repository;
    private final boolean forceRefresh;

    private AdConfigLoadAction(AdConfigRepository repository, boolean forceRefresh) {
        this.repository = repository;
        this.forceRefresh = forceRefresh;
    }

    public static Observable.AsyncResultCallback create(AdConfigRepository repository, boolean forceRefresh) {
        return new AdConfigLoadAction(repository, forceRefresh);
    }

    @Override
    public void accept(Object emitter) {
        repository.refreshConfig(forceRefresh, (ResultEmitter) emitter);
    }
}
