/*
 * Supplies two shared transformers. Each moves an observable's subscription work onto an RxJava
 * scheduler, I/O or computation, and delivers its emissions on the Android main thread. Each
 * transformer is a single instance in a static field.
 */
package unnamed;

import rx.schedulers.Schedulers;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds two shared transformer instances. Input must be a Observable or the cast throws.
 */
public class SchedulerTransformers {
    private static final Observable.Transformer ioTransformer = IoTransformer.getInstance();
    private static final Observable.Transformer computationTransformer = ComputationTransformer.getInstance();

    static Object applyIoTransformer(Object input) {
        return ((Observable) input)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    static Object applyComputationTransformer(Object input) {
        return ((Observable) input)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the same raw instance for every T. This works because the transformer only changes
     * threads, never the element type.
     */
    public static <T> Observable.Transformer<T, T> ioTransformer() {
        return ioTransformer;
    }

    public static <T> Observable.Transformer<T, T> computationTransformer() {
        return computationTransformer;
    }
}
