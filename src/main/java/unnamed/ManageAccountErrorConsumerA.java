package unnamed;

/**
 * @generated
 */
final public class ManageAccountErrorConsumerA implements ResultConsumer {
    static final private ManageAccountErrorConsumerA INSTANCE = new ManageAccountErrorConsumerA( ) ;

    static public ResultConsumer getInstance() {
        return INSTANCE ;
    }

    private ManageAccountErrorConsumerA() {

    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onLinkError(java.lang.Throwable.class.cast(o)) ;
    }
}
