package unnamed;

import android.view.View;

import com.zalsavel.genrebtn.BaseGenreButton;
import com.zalsavel.mangarock.android.views.GenreButtonGroup;

/**
 * @generated
 */
final public class StateChangeListeners implements BaseGenreButton.OnStateChangeListener {
    final private GenreButtonGroup group ;

    static public BaseGenreButton.OnStateChangeListener create(GenreButtonGroup group) {
        return new StateChangeListeners( group ) ;
    }

    private StateChangeListeners(GenreButtonGroup group) {
        this.group = group ;
    }

    @Override
    public void onStateChanged(View view, int i, int i2) {
        com.zalsavel.mangarock.android.views.GenreButtonGroup.dispatchItemStateChange(this.group, view, i, i2) ;
    }
}
