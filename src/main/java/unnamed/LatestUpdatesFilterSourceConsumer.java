package unnamed;

import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment;
import rx.functions.Action1;

/**
 * @generated
 */
final public class LatestUpdatesFilterSourceConsumer implements Action1 {
    final private LatestUpdatesFilterFragment fragment ;

    static public Action1 create(LatestUpdatesFilterFragment fragment) {
        return new LatestUpdatesFilterSourceConsumer( fragment ) ;
    }

    private LatestUpdatesFilterSourceConsumer(LatestUpdatesFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment.onSourceChanged(this.fragment, (com.zalsavel.mangarock.android.lib.model.MangaSource) o) ;
    }
}
