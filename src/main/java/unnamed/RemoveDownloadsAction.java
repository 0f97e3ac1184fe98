/*
 * Defers the static removeDownloadedChapters to subscription. It holds only the task ids, kept as
 * a raw Collection, and passes them with the emitter cast to Subscriber.
 */
package unnamed;

import java.util.Collection;
import rx.Observable;
import rx.Subscriber;

final class RemoveDownloadsAction implements Observable.OnSubscribe {

    private final Collection ids;

    private RemoveDownloadsAction(Collection ids) {
        this.ids = ids;
    }

    public static Observable.OnSubscribe create(Collection ids) {
        return new RemoveDownloadsAction(ids);
    }

    @Override
    public void call(Object emitter) {
        MangaDataRepository.removeDownloadedChapters(ids, (Subscriber) emitter);
    }
}
