package unnamed;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

/**
 * @generated
 */
final public class ManageAccountBooleanConsumerC implements Action1 {
    final private ManageAccountActivity activity ;

    static public Action1 create(ManageAccountActivity activity) {
        return new ManageAccountBooleanConsumerC( activity ) ;
    }

    private ManageAccountBooleanConsumerC(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onSaveResult(this.activity, (java.lang.Boolean) o) ;
    }
}
