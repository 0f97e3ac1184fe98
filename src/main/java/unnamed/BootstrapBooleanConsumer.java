package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

/**
 * @generated
 */
final public class BootstrapBooleanConsumer implements ResultConsumer {
    final private BootstrapActivity activity ;

    static public ResultConsumer create(BootstrapActivity activity) {
        return new BootstrapBooleanConsumer( activity ) ;
    }

    private BootstrapBooleanConsumer(BootstrapActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity.onStartupSucceeded(this.activity, (java.lang.Boolean) o) ;
    }
}
