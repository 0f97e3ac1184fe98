/*
 * Holds a single-file copy for StorageUtils.copyFileWithProgress. Nothing is copied until a
 * subscriber arrives. Then copyFileEntries copies source to target and reports weight as that
 * file's share of progress.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class CopyFileCallback implements Observable.OnSubscribe {
    private final String source;
    private final String target;
    private final float weight;


    private CopyFileCallback(String source, String target, float weight) {
        this.source = source;
        this.target = target;
        this.weight = weight;
    }

    public static Observable.OnSubscribe create(String source, String target, float weight) {
        return new CopyFileCallback(source, target, weight);
    }

    @Override
    public void call(Object object) {
        StorageUtils.copyFileEntries(source, target, weight, (Subscriber) object);
    }
}
