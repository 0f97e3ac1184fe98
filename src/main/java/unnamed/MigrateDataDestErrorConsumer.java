package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;

/**
 * @generated
 */
final public class MigrateDataDestErrorConsumer implements ResultConsumer {
    final private MigrateDataDestActivity activity ;

    static public ResultConsumer create(MigrateDataDestActivity activity) {
        return new MigrateDataDestErrorConsumer( activity ) ;
    }

    private MigrateDataDestErrorConsumer(MigrateDataDestActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.showMigrationError(this.activity, (java.lang.Throwable) o) ;
    }
}
