package unnamed;

import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment;

/**
 * @generated
 */
final public class AllMangaFilterSourceConsumer implements ResultConsumer {
    final private AllMangaFilterFragment fragment ;

    static public ResultConsumer create(AllMangaFilterFragment fragment) {
        return new AllMangaFilterSourceConsumer( fragment ) ;
    }

    private AllMangaFilterSourceConsumer(AllMangaFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onSourceChanged(this.fragment, (com.zalsavel.mangarock.android.lib.model.MangaSource) o) ;
    }
}
