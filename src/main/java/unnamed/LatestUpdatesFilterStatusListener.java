package unnamed;

import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment;
import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;

/**
 * @generated
 */
final public class LatestUpdatesFilterStatusListener implements GridLayoutRadioGroup.OnCheckedChangeCallback {
    final private LatestUpdatesFilterFragment fragment ;

    static public GridLayoutRadioGroup.OnCheckedChangeCallback create(LatestUpdatesFilterFragment fragment) {
        return new LatestUpdatesFilterStatusListener( fragment ) ;
    }

    private LatestUpdatesFilterStatusListener(LatestUpdatesFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void onCheckedChanged2(GridLayoutRadioGroup radioGroup, int i) {
        com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment.onStatusChecked(this.fragment, radioGroup, i) ;
    }
}
