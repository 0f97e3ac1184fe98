package unnamed;

import rx.schedulers.Schedulers;

/**
 * Holds two shared transformer instances. Input must be a clb or the cast throws.
 */
public class SchedulerTransformers {
    private static final clb.c ioTransformer = IoTransformer.getInstance();
    private static final clb.c computationTransformer = ComputationTransformer.getInstance();

    static Object applyIoTransformer(Object input) {
        return ((clb) input)
            .b(Schedulers.io())
            .a(clj.a());
    }

    static Object applyComputationTransformer(Object input) {
        return ((clb) input)
            .b(Schedulers.computation())
            .a(clj.a());
    }

    /**
     * Returns a shared raw instance under an unchecked generic type; T is not checked.
     */
    public static <T> clb.c<T, T> ioTransformer() {
        return ioTransformer;
    }

    public static <T> clb.c<T, T> computationTransformer() {
        return computationTransformer;
    }
}
