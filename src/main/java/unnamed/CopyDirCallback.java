/*
 * Holds a directory copy for StorageUtils.copyDirWithProgress until subscription. Each
 * subscription runs copyDirEntries with the stored arguments. target becomes the destination,
 * source the origin, and weight the share of progress that this directory's files add up to.
 */
package unnamed;

import java.io.File;
import java.util.Set;
import rx.Observable;
import rx.Subscriber;

final class CopyDirCallback implements Observable.OnSubscribe {
    private final File target;
    private final File source;
    private final Set excluded;
    private final float weight;

    private CopyDirCallback(File target, File source, Set excluded, float weight) {
        this.target = target;
        this.source = source;
        this.excluded = excluded;
        this.weight = weight;
    }

    public static Observable.OnSubscribe create(File target, File source, Set excluded, float weight) {
        return new CopyDirCallback(target, source, excluded, weight);
    }

    @Override
    public void call(Object object) {
        StorageUtils.copyDirEntries(target, source, excluded, weight, (Subscriber) object);
    }
}
