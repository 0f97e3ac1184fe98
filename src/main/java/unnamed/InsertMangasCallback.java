package unnamed;

import android.util.SparseIntArray;

/**
 * Captures the array reference, so changes made to it before a(Object) runs are seen by
 * doInsertMangas.
 */
final class InsertMangasCallback implements clb.a {

    private final SparseIntArray counts;
    private final MangaRepositoryImpl repository;

    private InsertMangasCallback(MangaRepositoryImpl repository, SparseIntArray counts) {
        this.repository = repository;
        this.counts = counts;
    }

    public static clb.a create(MangaRepositoryImpl repository, SparseIntArray counts) {
        return new InsertMangasCallback(repository, counts);
    }

    @Override
    public void a(Object emitter) {
        repository.doInsertMangas(counts, (clf) emitter);
    }
}
