package unnamed;

import rx.functions.Action1;

/**
 * @generated
 */
final public class ManageAccountErrorConsumerC implements Action1 {
    static final private ManageAccountErrorConsumerC INSTANCE = new ManageAccountErrorConsumerC( ) ;

    static public Action1 getInstance() {
        return INSTANCE ;
    }

    private ManageAccountErrorConsumerC() {

    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onSaveError(java.lang.Throwable.class.cast(o)) ;
    }
}
