package unnamed;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * @generated
 */
final public class ReporterCompletionAction implements Action0 {
    final private Subscriber reporter ;

    static public Action0 create(Subscriber reporter) {
        return new ReporterCompletionAction( reporter ) ;
    }

    private ReporterCompletionAction(Subscriber reporter) {
        this.reporter = reporter ;
    }

    @Override
    public void call() {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.handleMigrationSuccess(this.reporter) ;
    }
}
