package unnamed;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * @generated
 */
final public class ManageAccountBooleanConsumerD implements ResultConsumer {
    final private ManageAccountActivity activity ;

    static public ResultConsumer create(ManageAccountActivity activity) {
        return new ManageAccountBooleanConsumerD( activity ) ;
    }

    private ManageAccountBooleanConsumerD(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onLogoutResult(this.activity, (java.lang.Boolean) o) ;
    }
}
