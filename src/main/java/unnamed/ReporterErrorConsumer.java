package unnamed;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * @generated
 */
final public class ReporterErrorConsumer implements Action1 {
    final private Subscriber reporter ;

    static public Action1 create(Subscriber reporter) {
        return new ReporterErrorConsumer( reporter ) ;
    }

    private ReporterErrorConsumer(Subscriber reporter) {
        this.reporter = reporter ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.handleMigrationError(this.reporter, (java.lang.Throwable) o) ;
    }
}
