package unnamed;

/**
 * @generated
 */
final public class SignupErrorConsumer implements ResultConsumer {
    static final private SignupErrorConsumer INSTANCE = new SignupErrorConsumer( ) ;

    static public ResultConsumer getInstance() {
        return INSTANCE ;
    }

    private SignupErrorConsumer() {

    }

    @Override
    public void accept(Object o) {
        com.zalsavel.mangarock.android.screens.account.SignupActivity.onSignupError(java.lang.Throwable.class.cast(o)) ;
    }
}
