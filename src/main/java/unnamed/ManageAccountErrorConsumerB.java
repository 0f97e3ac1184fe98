package unnamed;

/**
 * @generated
 */
final public class ManageAccountErrorConsumerB implements ResultConsumer {
    static final private ManageAccountErrorConsumerB INSTANCE = new ManageAccountErrorConsumerB( ) ;

    static public ResultConsumer getInstance() {
        return INSTANCE ;
    }

    private ManageAccountErrorConsumerB() {

    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onUnlinkError(java.lang.Throwable.class.cast(o)) ;
    }
}
