package unnamed;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * @generated
 */
final public class ManageAccountBooleanConsumerA implements ResultConsumer {
    final private ManageAccountActivity activity ;

    static public ResultConsumer create(ManageAccountActivity activity) {
        return new ManageAccountBooleanConsumerA( activity ) ;
    }

    private ManageAccountBooleanConsumerA(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onLinkResult(this.activity, (java.lang.Boolean) o) ;
    }
}
