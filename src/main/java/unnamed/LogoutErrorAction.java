/*
 * Stateless Rx action that hands a logout failure to the email login screen's static logging
 * method.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardLogLogoutFailure.
 */
final public class LogoutErrorAction implements rx.functions.Action1 {

    static public rx.functions.Action1 create() {
        return new LogoutErrorAction(  ) ;
    }

    private LogoutErrorAction() {
    }

    @Override
    public void call(Object o) {
        // A value that is not a Throwable throws ClassCastException here.
        LoginEmailActivity.forwardLogLogoutFailure((Throwable) o) ;
    }
}
