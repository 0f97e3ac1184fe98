package unnamed;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stateless singleton shared by every caller; forwards to
 * SchedulerTransformers.applyComputationTransformer.
 */
final class ComputationTransformer implements clb.c {
    private static final ComputationTransformer INSTANCE = new ComputationTransformer();

    private ComputationTransformer() {
    }

    public static clb.c getInstance() {
        return INSTANCE;
    }

    @Override
    @LambdaForm$Hidden
    public Object a(Object input) {
        return SchedulerTransformers.applyComputationTransformer(input);
    }
}
