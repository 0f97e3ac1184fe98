package unnamed;

import rx.functions.Action1;

/**
 * @generated
 */
final public class SignupErrorConsumer implements Action1 {
    static final private SignupErrorConsumer INSTANCE = new SignupErrorConsumer( ) ;

    static public Action1 getInstance() {
        return INSTANCE ;
    }

    private SignupErrorConsumer() {

    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.account.SignupActivity.onSignupError(java.lang.Throwable.class.cast(o)) ;
    }
}
