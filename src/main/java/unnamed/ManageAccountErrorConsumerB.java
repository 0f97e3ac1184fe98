package unnamed;

import rx.functions.Action1;

/**
 * @generated
 */
final public class ManageAccountErrorConsumerB implements Action1 {
    static final private ManageAccountErrorConsumerB INSTANCE = new ManageAccountErrorConsumerB( ) ;

    static public Action1 getInstance() {
        return INSTANCE ;
    }

    private ManageAccountErrorConsumerB() {

    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onUnlinkError(java.lang.Throwable.class.cast(o)) ;
    }
}
