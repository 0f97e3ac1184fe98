/*
 * A dialog listener that carries the activity and the id of the device to unlink. It passes them,
 * with the dialog and the pressed button, to the activity's static handler.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.account.LoginEmailActivity;

/**
 * Forwards to LoginEmailActivity.forwardUnlinkDeviceOnConfirm.
 */
final public class UnlinkDeviceClickListener implements android.content.DialogInterface.OnClickListener {
    final private LoginEmailActivity activity ;
    /**
     * Captured when the listener is built, so the confirmation acts on this id.
     */
    final private String deviceId ;

    static public android.content.DialogInterface.OnClickListener create(LoginEmailActivity activity, String deviceId) {
        return new UnlinkDeviceClickListener( activity, deviceId ) ;
    }

    private UnlinkDeviceClickListener(LoginEmailActivity activity, String deviceId) {
        this.activity = activity ;
        this.deviceId = deviceId ;
    }

    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int i) {
        // Any button given this listener triggers the forward with its button value; nothing here
        // filters on it.
        LoginEmailActivity.forwardUnlinkDeviceOnConfirm(this.activity, this.deviceId, dialogInterface, i) ;
    }
}
