package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import rx.functions.Action1;

/**
 * @generated
 */
final public class BootstrapErrorConsumer implements Action1 {
    final private BootstrapActivity activity ;

    static public Action1 create(BootstrapActivity activity) {
        return new BootstrapErrorConsumer( activity ) ;
    }

    private BootstrapErrorConsumer(BootstrapActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity.handleStartupFailed(this.activity, (java.lang.Throwable) o) ;
    }
}
