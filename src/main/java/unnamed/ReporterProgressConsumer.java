package unnamed;

/**
 * @generated
 */
final public class ReporterProgressConsumer implements ResultConsumer {
    final private ResultEmitter reporter ;

    static public ResultConsumer create(ResultEmitter reporter) {
        return new ReporterProgressConsumer( reporter ) ;
    }

    private ReporterProgressConsumer(ResultEmitter reporter) {
        this.reporter = reporter ;
    }

    @Override
    public void accept(Object o) {
        this.reporter.addProgress((java.lang.Float) o) ;
    }
}
