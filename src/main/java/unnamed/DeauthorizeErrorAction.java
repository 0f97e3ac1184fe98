/*
 * Rx callback handing an emitted error, with the activity captured at creation, to the login
 * screen's static handler.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardOnDeauthorizeFailed.
 */
final public class DeauthorizeErrorAction implements rx.functions.Action1 {
    final private LoginEmailActivity activity ;

    static public rx.functions.Action1 create(LoginEmailActivity activity) {
        return new DeauthorizeErrorAction( activity ) ;
    }

    private DeauthorizeErrorAction(LoginEmailActivity activity) {
        this.activity = activity ;
    }

    /**
     * Action1 is raw, so the Object is cast to Throwable; another type throws ClassCastException.
     */
    @Override
    public void call(Object o) {
        LoginEmailActivity.forwardOnDeauthorizeFailed(this.activity, (Throwable) o) ;
    }
}
