package unnamed;

/**
 * @generated
 */
final public class ManageAccountErrorConsumerC implements ResultConsumer {
    static final private ManageAccountErrorConsumerC INSTANCE = new ManageAccountErrorConsumerC( ) ;

    static public ResultConsumer getInstance() {
        return INSTANCE ;
    }

    private ManageAccountErrorConsumerC() {

    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.account.ManageAccountActivity.onSaveError(java.lang.Throwable.class.cast(o)) ;
    }
}
