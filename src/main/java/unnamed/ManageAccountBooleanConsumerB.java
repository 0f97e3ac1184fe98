package unnamed;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

/**
 * @generated
 */
final public class ManageAccountBooleanConsumerB implements Action1 {
    final private ManageAccountActivity activity ;

    static public Action1 create(ManageAccountActivity activity) {
        return new ManageAccountBooleanConsumerB( activity ) ;
    }

    private ManageAccountBooleanConsumerB(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onUnlinkResult(this.activity, (java.lang.Boolean) o) ;
    }
}
