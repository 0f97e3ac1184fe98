package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;
import rx.Observable;
import rx.Subscriber;

/**
 * @generated
 */
final public class BootstrapReporterCallback implements Observable.OnSubscribe {
    final private BootstrapActivity activity ;

    static public Observable.OnSubscribe create(BootstrapActivity activity) {
        return new BootstrapReporterCallback( activity ) ;
    }

    private BootstrapReporterCallback(BootstrapActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity.handleStartupTasks(this.activity, (Subscriber) o) ;
    }
}
