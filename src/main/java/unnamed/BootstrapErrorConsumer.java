package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

/**
 * @generated
 */
final public class BootstrapErrorConsumer implements ResultConsumer {
    final private BootstrapActivity activity ;

    static public ResultConsumer create(BootstrapActivity activity) {
        return new BootstrapErrorConsumer( activity ) ;
    }

    private BootstrapErrorConsumer(BootstrapActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity.onStartupFailed(this.activity, (java.lang.Throwable) o) ;
    }
}
