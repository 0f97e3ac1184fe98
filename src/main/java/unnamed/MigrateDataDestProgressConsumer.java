package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;

/**
 * @generated
 */
final public class MigrateDataDestProgressConsumer implements ResultConsumer {
    final private MigrateDataDestActivity activity ;

    static public ResultConsumer create(MigrateDataDestActivity activity) {
        return new MigrateDataDestProgressConsumer( activity ) ;
    }

    private MigrateDataDestProgressConsumer(MigrateDataDestActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.addProgress(this.activity, (java.lang.Float) o) ;
    }
}
