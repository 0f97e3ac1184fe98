package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;

/**
 * @generated
 */
final public class MigrateDataDestCompletionAction implements VoidAction {
    final private MigrateDataDestActivity activity ;

    static public VoidAction create(MigrateDataDestActivity activity) {
        return new MigrateDataDestCompletionAction( activity ) ;
    }

    private MigrateDataDestCompletionAction(MigrateDataDestActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call() {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.onMigrationFinished(this.activity) ;
    }
}
