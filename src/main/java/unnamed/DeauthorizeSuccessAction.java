/*
 * Rx callback handing an emitted result, with the activity captured at creation, to the login
 * screen's static success handler.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardOnDeauthorizeSuccess.
 */
final public class DeauthorizeSuccessAction implements rx.functions.Action1 {
    final private LoginEmailActivity activity ;

    static public rx.functions.Action1 create(LoginEmailActivity activity) {
        return new DeauthorizeSuccessAction( activity ) ;
    }

    private DeauthorizeSuccessAction(LoginEmailActivity activity) {
        this.activity = activity ;
    }

    /**
     * Action1 is raw, so the value is cast to Boolean; another type throws ClassCastException.
     */
    @Override
    public void call(Object o) {
        LoginEmailActivity.forwardOnDeauthorizeSuccess(this.activity, (Boolean) o) ;
    }
}
