/*
 * Stateless Rx action that hands the logout result to the email login screen's static logging
 * method.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardLogLogoutResult.
 */
final public class LogoutSuccessAction implements rx.functions.Action1 {

    static public rx.functions.Action1 create() {
        return new LogoutSuccessAction(  ) ;
    }

    private LogoutSuccessAction() {
    }

    @Override
    public void call(Object o) {
        // Casting to Boolean throws ClassCastException for any other value type.
        LoginEmailActivity.forwardLogLogoutResult((Boolean) o) ;
    }
}
