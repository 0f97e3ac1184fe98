/*
 * Singleton transformer that delegates to SchedulerTransformers, which subscribes on the I/O
 * scheduler and delivers results on the Android main thread.
 */
package unnamed;

import rx.Observable;


final class IoTransformer implements Observable.Transformer {
    private static final IoTransformer INSTANCE = new IoTransformer();

    private IoTransformer() {
    }

    public static Observable.Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return SchedulerTransformers.applyIoTransformer(input);
    }
}
