package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;

/**
 * @generated
 */
final public class MigrateDataDestClickListener implements View.OnClickListener {
    final private MigrateDataDestActivity activity ;

    static public View.OnClickListener create(MigrateDataDestActivity activity) {
        return new MigrateDataDestClickListener( activity ) ;
    }

    private MigrateDataDestClickListener(MigrateDataDestActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void onClick(View view) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.handleCompletedButtonClick(this.activity, view) ;
    }
}
