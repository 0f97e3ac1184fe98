/*
 * Rx callback handing an emitted error to the login screen's static handler, together with the
 * activity and the device id fixed at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardOnDeviceRegisterFailed.
 */
final public class DeviceRegisterErrorAction implements rx.functions.Action1 {
    final private LoginEmailActivity activity ;
    final private String deviceId ;

    static public rx.functions.Action1 create(LoginEmailActivity activity, String deviceId) {
        return new DeviceRegisterErrorAction( activity, deviceId ) ;
    }

    private DeviceRegisterErrorAction(LoginEmailActivity activity, String deviceId) {
        this.activity = activity ;
        this.deviceId = deviceId ;
    }

    /**
     * Action1 is raw, so the Object is cast to Throwable; another type throws ClassCastException.
     */
    @Override
    public void call(Object o) {
        LoginEmailActivity.forwardOnDeviceRegisterFailed(this.activity, this.deviceId, (Throwable) o) ;
    }
}
