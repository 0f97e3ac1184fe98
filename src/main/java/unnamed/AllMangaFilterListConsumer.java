package unnamed;

import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment;

/**
 * @generated
 */
final public class AllMangaFilterListConsumer implements ResultConsumer {
    final private AllMangaFilterFragment fragment ;

    static public ResultConsumer create(AllMangaFilterFragment fragment) {
        return new AllMangaFilterListConsumer( fragment ) ;
    }

    private AllMangaFilterListConsumer(AllMangaFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onSourcesLoaded(this.fragment, (java.util.List) o) ;
    }
}
