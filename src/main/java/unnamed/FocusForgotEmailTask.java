/*
 * Packs a LoginEmailActivity and a view into a Runnable whose run() hands both to the static
 * LoginEmailActivity.forwardFocusForgotEmailField, so that call can be deferred; the private
 * constructor leaves create as the only way to build one.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardFocusForgotEmailField.
 */
final public class FocusForgotEmailTask implements Runnable {
    final private LoginEmailActivity activity ;
    final private android.view.View layout ;

    static public Runnable create(LoginEmailActivity activity, android.view.View layout) {
        return new FocusForgotEmailTask( activity, layout ) ;
    }

    private FocusForgotEmailTask(LoginEmailActivity activity, android.view.View layout) {
        this.activity = activity ;
        this.layout = layout ;
    }

    @Override
    public void run() {
        LoginEmailActivity.forwardFocusForgotEmailField(this.activity, this.layout) ;
    }
}
