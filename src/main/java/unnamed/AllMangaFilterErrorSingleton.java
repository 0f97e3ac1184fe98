package unnamed;

/**
 * @generated
 */
final public class AllMangaFilterErrorSingleton implements ResultConsumer {
    static final private AllMangaFilterErrorSingleton INSTANCE = new AllMangaFilterErrorSingleton( ) ;

    static public ResultConsumer getInstance() {
        return INSTANCE ;
    }

    private AllMangaFilterErrorSingleton() {

    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onLoadError(java.lang.Throwable.class.cast(o)) ;
    }
}
