package unnamed;

import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment;
import rx.functions.Action1;

/**
 * @generated
 */
final public class AllMangaFilterListConsumer implements Action1 {
    final private AllMangaFilterFragment fragment ;

    static public Action1 create(AllMangaFilterFragment fragment) {
        return new AllMangaFilterListConsumer( fragment ) ;
    }

    private AllMangaFilterListConsumer(AllMangaFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onSourcesLoaded(this.fragment, (java.util.List) o) ;
    }
}
