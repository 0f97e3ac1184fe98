package unnamed;

/**
 * @generated
 */
final public class ReporterErrorConsumer implements ResultConsumer {
    final private ResultEmitter reporter ;

    static public ResultConsumer create(ResultEmitter reporter) {
        return new ReporterErrorConsumer( reporter ) ;
    }

    private ReporterErrorConsumer(ResultEmitter reporter) {
        this.reporter = reporter ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.onMigrationError(this.reporter, (java.lang.Throwable) o) ;
    }
}
