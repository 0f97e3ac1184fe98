package unnamed;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * @generated
 */
final public class ReporterProgressConsumer implements Action1 {
    final private Subscriber reporter ;

    static public Action1 create(Subscriber reporter) {
        return new ReporterProgressConsumer( reporter ) ;
    }

    private ReporterProgressConsumer(Subscriber reporter) {
        this.reporter = reporter ;
    }

    @Override
    public void call(Object o) {
        this.reporter.onNext((java.lang.Float) o) ;
    }
}
