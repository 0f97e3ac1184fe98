package unnamed;

import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment;
import rx.functions.Action1;

/**
 * @generated
 */
final public class AllMangaFilterSourceConsumer implements Action1 {
    final private AllMangaFilterFragment fragment ;

    static public Action1 create(AllMangaFilterFragment fragment) {
        return new AllMangaFilterSourceConsumer( fragment ) ;
    }

    private AllMangaFilterSourceConsumer(AllMangaFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onSourceChanged(this.fragment, (com.zalsavel.mangarock.android.lib.model.MangaSource) o) ;
    }
}
