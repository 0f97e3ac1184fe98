package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import rx.functions.Action1;

/**
 * @generated
 */
final public class BootstrapBooleanConsumer implements Action1 {
    final private BootstrapActivity activity ;

    static public Action1 create(BootstrapActivity activity) {
        return new BootstrapBooleanConsumer( activity ) ;
    }

    private BootstrapBooleanConsumer(BootstrapActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity.handleStartupSucceeded(this.activity, (java.lang.Boolean) o) ;
    }
}
