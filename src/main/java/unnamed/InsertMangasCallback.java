package unnamed;

import android.util.SparseIntArray;
import rx.Observable;
import rx.Subscriber;

/**
 * Captures the array reference, so changes made to it before a(Object) runs are seen by
 * doGetLatestUpdateTime.
 */
final class InsertMangasCallback implements Observable.OnSubscribe {

    private final SparseIntArray counts;
    private final MangaRepository2 repository;

    private InsertMangasCallback(MangaRepository2 repository, SparseIntArray counts) {
        this.repository = repository;
        this.counts = counts;
    }

    public static Observable.OnSubscribe create(MangaRepository2 repository, SparseIntArray counts) {
        return new InsertMangasCallback(repository, counts);
    }

    @Override
    public void call(Object emitter) {
        repository.doGetLatestUpdateTime(counts, (Subscriber) emitter);
    }
}
