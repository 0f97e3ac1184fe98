/*
 * Rx callback handing an emitted result, with the activity captured at creation, to the login
 * screen's static handler.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardOnDeviceRegistered.
 */
final public class DeviceRegisteredAction implements rx.functions.Action1 {
    final private LoginEmailActivity activity ;

    static public rx.functions.Action1 create(LoginEmailActivity activity) {
        return new DeviceRegisteredAction( activity ) ;
    }

    private DeviceRegisteredAction(LoginEmailActivity activity) {
        this.activity = activity ;
    }

    /**
     * Action1 is raw, so the value is cast to Boolean; another type throws ClassCastException.
     */
    @Override
    public void call(Object o) {
        LoginEmailActivity.forwardOnDeviceRegistered(this.activity, (Boolean) o) ;
    }
}
