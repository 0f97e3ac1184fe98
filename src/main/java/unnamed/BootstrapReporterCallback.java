package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

/**
 * @generated
 */
final public class BootstrapReporterCallback implements clb.a {
    final private BootstrapActivity activity ;

    static public clb.a create(BootstrapActivity activity) {
        return new BootstrapReporterCallback( activity ) ;
    }

    private BootstrapReporterCallback(BootstrapActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void a(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity.runStartupTasks(this.activity, (ResultEmitter) o) ;
    }
}
