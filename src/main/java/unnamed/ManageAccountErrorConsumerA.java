package unnamed;

import rx.functions.Action1;

/**
 * @generated
 */
final public class ManageAccountErrorConsumerA implements Action1 {
    static final private ManageAccountErrorConsumerA INSTANCE = new ManageAccountErrorConsumerA( ) ;

    static public Action1 getInstance() {
        return INSTANCE ;
    }

    private ManageAccountErrorConsumerA() {

    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onLinkError(java.lang.Throwable.class.cast(o)) ;
    }
}
