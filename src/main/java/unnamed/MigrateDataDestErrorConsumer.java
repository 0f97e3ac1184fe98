package unnamed;

import com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity;
import rx.functions.Action1;

/**
 * @generated
 */
final public class MigrateDataDestErrorConsumer implements Action1 {
    final private MigrateDataDestActivity activity ;

    static public Action1 create(MigrateDataDestActivity activity) {
        return new MigrateDataDestErrorConsumer( activity ) ;
    }

    private MigrateDataDestErrorConsumer(MigrateDataDestActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity.handleShowError(this.activity, (java.lang.Throwable) o) ;
    }
}
