/*
 * Stateless singleton transformer whose call hands its input to SchedulerTransformers, which
 * subscribes on the computation scheduler and observes on the Android main thread.
 */
package unnamed;

import rx.Observable;


final class ComputationTransformer implements Observable.Transformer {
    private static final ComputationTransformer INSTANCE = new ComputationTransformer();

    private ComputationTransformer() {
    }

    public static Observable.Transformer getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object input) {
        return SchedulerTransformers.applyComputationTransformer(input);
    }
}
