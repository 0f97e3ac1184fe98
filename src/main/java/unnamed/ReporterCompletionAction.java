package unnamed;

/**
 * @generated
 */
final public class ReporterCompletionAction implements VoidAction {
    final private ResultEmitter reporter ;

    static public VoidAction create(ResultEmitter reporter) {
        return new ReporterCompletionAction( reporter ) ;
    }

    private ReporterCompletionAction(ResultEmitter reporter) {
        this.reporter = reporter ;
    }

    @Override
    public void call() {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.onMigrationSuccess(this.reporter) ;
    }
}
