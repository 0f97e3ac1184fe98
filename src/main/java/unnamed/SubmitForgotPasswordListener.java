/*
 * A click listener that captures an activity and a layout. On each click it passes both, plus the
 * clicked view, to the activity's static handler.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardSubmitForgotPassword.
 */
final public class SubmitForgotPasswordListener implements android.view.View.OnClickListener {
    final private LoginEmailActivity activity ;
    /**
     * Fixed at creation; the view given at click time is a separate argument and may be a
     * different view.
     */
    final private android.view.View layout ;

    /**
     * Instances come only from this factory, which returns the plain OnClickListener type.
     */
    static public android.view.View.OnClickListener create(LoginEmailActivity activity, android.view.View layout) {
        return new SubmitForgotPasswordListener( activity, layout ) ;
    }

    private SubmitForgotPasswordListener(LoginEmailActivity activity, android.view.View layout) {
        this.activity = activity ;
        this.layout = layout ;
    }

    @Override
    public void onClick(android.view.View view) {
        LoginEmailActivity.forwardSubmitForgotPassword(this.activity, this.layout, view) ;
    }
}
