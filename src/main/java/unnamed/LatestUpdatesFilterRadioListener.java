package unnamed;

import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment;
import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;

/**
 * @generated
 */
final public class LatestUpdatesFilterRadioListener implements GridLayoutRadioGroup.OnCheckedChangeCallback {
    final private LatestUpdatesFilterFragment fragment ;

    static public GridLayoutRadioGroup.OnCheckedChangeCallback create(LatestUpdatesFilterFragment fragment) {
        return new LatestUpdatesFilterRadioListener( fragment ) ;
    }

    private LatestUpdatesFilterRadioListener(LatestUpdatesFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void onCheckedChanged2(GridLayoutRadioGroup radioGroup, int i) {
        com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment.onSourceChecked(this.fragment, radioGroup, i) ;
    }
}
