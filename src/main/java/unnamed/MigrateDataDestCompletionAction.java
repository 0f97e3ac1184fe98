package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;
import rx.functions.Action0;

/**
 * @generated
 */
final public class MigrateDataDestCompletionAction implements Action0 {
    final private MigrateDataDestActivity activity ;

    static public Action0 create(MigrateDataDestActivity activity) {
        return new MigrateDataDestCompletionAction( activity ) ;
    }

    private MigrateDataDestCompletionAction(MigrateDataDestActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call() {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.handleMigrationCompleted(this.activity) ;
    }
}
