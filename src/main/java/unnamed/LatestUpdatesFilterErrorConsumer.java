package unnamed;

import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment;
import rx.functions.Action1;

/**
 * @generated
 */
final public class LatestUpdatesFilterErrorConsumer implements Action1 {
    final private LatestUpdatesFilterFragment fragment ;

    static public Action1 create(LatestUpdatesFilterFragment fragment) {
        return new LatestUpdatesFilterErrorConsumer( fragment ) ;
    }

    private LatestUpdatesFilterErrorConsumer(LatestUpdatesFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment.onSourceError(this.fragment, (java.lang.Throwable) o) ;
    }
}
