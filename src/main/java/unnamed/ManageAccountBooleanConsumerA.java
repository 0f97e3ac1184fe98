package unnamed;

import com.zalsavel.mangarock.android.screens.account.ManageAccountActivity;
import rx.functions.Action1;

/**
 * @generated
 */
final public class ManageAccountBooleanConsumerA implements Action1 {
    final private ManageAccountActivity activity ;

    static public Action1 create(ManageAccountActivity activity) {
        return new ManageAccountBooleanConsumerA( activity ) ;
    }

    private ManageAccountBooleanConsumerA(ManageAccountActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onLinkResult(this.activity, (java.lang.Boolean) o) ;
    }
}
