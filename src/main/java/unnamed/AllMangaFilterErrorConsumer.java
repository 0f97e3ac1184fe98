package unnamed;

import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment;
import rx.functions.Action1;

/**
 * @generated
 */
final public class AllMangaFilterErrorConsumer implements Action1 {
    final private AllMangaFilterFragment fragment ;

    static public Action1 create(AllMangaFilterFragment fragment) {
        return new AllMangaFilterErrorConsumer( fragment ) ;
    }

    private AllMangaFilterErrorConsumer(AllMangaFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onSourceError(this.fragment, (java.lang.Throwable) o) ;
    }
}
