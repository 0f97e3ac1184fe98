package unnamed;

import rx.functions.Action1;

/**
 * @generated
 */
final public class SignupBooleanConsumer implements Action1 {
    static final private SignupBooleanConsumer INSTANCE = new SignupBooleanConsumer( ) ;

    static public Action1 getInstance() {
        return INSTANCE ;
    }

    private SignupBooleanConsumer() {

    }

    @Override
    public void call(Object o) {
        com.zalsavel.mangarock.android.screens.account.SignupActivity.onSignupResult(java.lang.Boolean.class.cast(o)) ;
    }
}
