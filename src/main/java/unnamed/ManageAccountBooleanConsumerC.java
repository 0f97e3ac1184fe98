package unnamed;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;

/**
 * @generated
 */
final public class ManageAccountBooleanConsumerC implements ResultConsumer {
    final private ManageAccountActivity activity ;

    static public ResultConsumer create(ManageAccountActivity activity) {
        return new ManageAccountBooleanConsumerC( activity ) ;
    }

    private ManageAccountBooleanConsumerC(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onSaveResult(this.activity, (java.lang.Boolean) o) ;
    }
}
