package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Takes no arguments; a(Object) runs doCountDownloaded on the repository with the emitter.
 */
final class GetCountCallback implements Observable.OnSubscribe {

    private final MangaRepository2 repository;

    private GetCountCallback(MangaRepository2 repository) {
        this.repository = repository;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository) {
        return new GetCountCallback(repository);
    }

    @Override
    public void call(Object emitter) {
        repository.doCountDownloaded((Subscriber) emitter);
    }
}
