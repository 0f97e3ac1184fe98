package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;
import rx.functions.Action1;

/**
 * @generated
 */
final public class MigrateDataDestProgressConsumer implements Action1 {
    final private MigrateDataDestActivity activity ;

    static public Action1 create(MigrateDataDestActivity activity) {
        return new MigrateDataDestProgressConsumer( activity ) ;
    }

    private MigrateDataDestProgressConsumer(MigrateDataDestActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.handleProgress(this.activity, (java.lang.Float) o) ;
    }
}
