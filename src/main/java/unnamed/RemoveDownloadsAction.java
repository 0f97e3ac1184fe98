package unnamed;

import java.util.Collection;

/**
 * Needs no repository because removeDownloadedChapters is static. accept forwards only the ids and
 * the emitter.
 */
final class RemoveDownloadsAction implements Observable.AsyncResultCallback {

    private final Collection ids;

    private RemoveDownloadsAction(Collection ids) {
        this.ids = ids;
    }

    public static Observable.AsyncResultCallback create(Collection ids) {
        return new RemoveDownloadsAction(ids);
    }

    @Override
    public void accept(Object emitter) {
        MangaDataRepository.removeDownloadedChapters(ids, (ResultEmitter) emitter);
    }
}
