package unnamed;

import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment;
import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;

/**
 * @generated
 */
final public class AllMangaFilterRadioListenerB implements GridLayoutRadioGroup.OnCheckedChangeCallback {
    final private AllMangaFilterFragment fragment ;

    static public GridLayoutRadioGroup.OnCheckedChangeCallback create(AllMangaFilterFragment fragment) {
        return new AllMangaFilterRadioListenerB( fragment ) ;
    }

    private AllMangaFilterRadioListenerB(AllMangaFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void onCheckedChanged2(GridLayoutRadioGroup radioGroup, int i) {
        com.zalsavel.mangarock.android.screens.filter.AllMangaFilterFragment.onSourceChecked(this.fragment, radioGroup, i) ;
    }
}
