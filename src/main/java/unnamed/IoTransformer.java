package unnamed;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Stateless singleton shared by every caller; forwards to
 * SchedulerTransformers.applyIoTransformer.
 */
final class IoTransformer implements clb.c {
    private static final IoTransformer INSTANCE = new IoTransformer();

    private IoTransformer() {
    }

    public static clb.c getInstance() {
        return INSTANCE;
    }

    @Override
    @LambdaForm$Hidden
    public Object a(Object input) {
        return SchedulerTransformers.applyIoTransformer(input);
    }
}
