package unnamed;

import android.view.View;

import com.zalsavel.genrebtn.BaseGenreButton;
import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment;

/**
 * @generated
 */
final public class AllMangaFilterGenreListener implements BaseGenreButton.OnStateChangeListener {
    final private AllMangaFilterFragment fragment ;

    static public BaseGenreButton.OnStateChangeListener create(AllMangaFilterFragment fragment) {
        return new AllMangaFilterGenreListener( fragment ) ;
    }

    private AllMangaFilterGenreListener(AllMangaFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void onStateChanged(View view, int i, int i2) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onGenreStateChanged(this.fragment, view, i, i2) ;
    }
}
