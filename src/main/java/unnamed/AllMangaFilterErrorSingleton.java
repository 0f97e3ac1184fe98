package unnamed;

import rx.functions.Action1;

/**
 * @generated
 */
final public class AllMangaFilterErrorSingleton implements Action1 {
    static final private AllMangaFilterErrorSingleton INSTANCE = new AllMangaFilterErrorSingleton( ) ;

    static public Action1 getInstance() {
        return INSTANCE ;
    }

    private AllMangaFilterErrorSingleton() {

    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onLoadError(java.lang.Throwable.class.cast(o)) ;
    }
}
