package unnamed;

import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment;
import rx.functions.Action1;

/**
 * @generated
 */
final public class LatestUpdatesFilterListConsumer implements Action1 {
    final private LatestUpdatesFilterFragment fragment ;

    static public Action1 create(LatestUpdatesFilterFragment fragment) {
        return new LatestUpdatesFilterListConsumer( fragment ) ;
    }

    private LatestUpdatesFilterListConsumer(LatestUpdatesFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment.onSourcesLoaded(this.fragment, (java.util.List) o) ;
    }
}
