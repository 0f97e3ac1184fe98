/*
 * Adapts the Parse password-reset callback to LoginEmailActivity: done passes the activity given
 * to create, together with the exception Parse reports, unchanged, to the static
 * forwardHandleForgotPasswordResult.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardHandleForgotPasswordResult.
 */
final public class ForgotPasswordCallback implements com.parse.RequestPasswordResetCallback {
    final private LoginEmailActivity activity ;

    static public com.parse.RequestPasswordResetCallback create(LoginEmailActivity activity) {
        return new ForgotPasswordCallback( activity ) ;
    }

    private ForgotPasswordCallback(LoginEmailActivity activity) {
        this.activity = activity ;
    }

    @Override
    public void done(com.parse.ParseException e) {
        LoginEmailActivity.forwardHandleForgotPasswordResult(this.activity, e) ;
    }
}
