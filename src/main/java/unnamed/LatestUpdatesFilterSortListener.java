package unnamed;

import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment;
import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;

/**
 * @generated
 */
final public class LatestUpdatesFilterSortListener implements GridLayoutRadioGroup.OnCheckedChangeCallback {
    final private LatestUpdatesFilterFragment fragment ;

    static public GridLayoutRadioGroup.OnCheckedChangeCallback create(LatestUpdatesFilterFragment fragment) {
        return new LatestUpdatesFilterSortListener( fragment ) ;
    }

    private LatestUpdatesFilterSortListener(LatestUpdatesFilterFragment fragment) {
        this.fragment = fragment ;
    }

    @Override
    public void onCheckedChanged2(GridLayoutRadioGroup radioGroup, int i) {
        com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterFragment.onSortChecked(this.fragment, radioGroup, i) ;
    }
}
