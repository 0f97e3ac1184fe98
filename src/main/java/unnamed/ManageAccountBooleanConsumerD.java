package unnamed;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

/**
 * @generated
 */
final public class ManageAccountBooleanConsumerD implements Action1 {
    final private ManageAccountActivity activity ;

    static public Action1 create(ManageAccountActivity activity) {
        return new ManageAccountBooleanConsumerD( activity ) ;
    }

    private ManageAccountBooleanConsumerD(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onLogoutResult(this.activity, (java.lang.Boolean) o) ;
    }
}
