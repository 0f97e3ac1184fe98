package unnamed;

/**
 * @generated
 */
final public class SignupBooleanConsumer implements ResultConsumer {
    static final private SignupBooleanConsumer INSTANCE = new SignupBooleanConsumer( ) ;

    static public ResultConsumer getInstance() {
        return INSTANCE ;
    }

    private SignupBooleanConsumer() {

    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.account.SignupActivity.onSignupResult(java.lang.Boolean.class.cast(o)) ;
    }
}
