package unnamed;

import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment;

/**
 * @generated
 */
final public class AllMangaFilterErrorConsumer implements ResultConsumer {
    final private AllMangaFilterFragment fragment ;

    static public ResultConsumer create(AllMangaFilterFragment fragment) {
        return new AllMangaFilterErrorConsumer( fragment ) ;
    }

    private AllMangaFilterErrorConsumer(AllMangaFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onSourceError(this.fragment, (java.lang.Throwable) o) ;
    }
}
