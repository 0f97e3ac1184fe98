package unnamed;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * @generated
 */
final public class ManageAccountBooleanConsumerB implements ResultConsumer {
    final private ManageAccountActivity activity ;

    static public ResultConsumer create(ManageAccountActivity activity) {
        return new ManageAccountBooleanConsumerB( activity ) ;
    }

    private ManageAccountBooleanConsumerB(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onUnlinkResult(this.activity, (java.lang.Boolean) o) ;
    }
}
