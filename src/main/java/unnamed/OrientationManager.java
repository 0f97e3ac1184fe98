/*
 * Pins an Activity's screen orientation to the orientation it is showing now, and later releases
 * it. lock reads the display rotation through getRotationDegrees, maps it with the current
 * configuration to a fixed ActivityInfo orientation and requests that orientation. unlock hands
 * the choice back to the system. The orientationLocked flag turns a repeated lock or a repeated
 * unlock into a no-op, so a pinned orientation can only be recomputed after unlock has run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;

public class OrientationManager implements RotationSource {

    Logger logger = Logger.getInstance();

    private boolean orientationLocked = false;
    private OrientationListener orientationListener;
    private boolean rotationEnabled = false;
    private Activity activity;

    public OrientationManager(Activity activity) {
        this.activity = activity;
        orientationListener = new OrientationListener(activity);
    }

    public void lock() {
        if (!orientationLocked) {
            orientationLocked = true;
            activity.setRequestedOrientation(computeTargetOrientation());
        }

    }


    public void unlock() {
        if (orientationLocked) {
            orientationLocked = false;
            logger.debugWithTag("OrientationManager", "unlock orientation");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private int computeTargetOrientation() {
        final int degrees = getRotationDegrees();
        // In a landscape configuration, rotations of 180 and 270 degrees select the reversed
        // variant; for example, 270 gives REVERSE_LANDSCAPE and 90 gives LANDSCAPE.
        boolean inverted = degrees >= 180;
        int result;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            result = inverted ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            // In a portrait configuration, 90 and 270 flip the flag, so 0 gives PORTRAIT, 90 gives
            // REVERSE_PORTRAIT, 180 gives REVERSE_PORTRAIT and 270 gives PORTRAIT.
            if (degrees == 90 || degrees == 270) {
                inverted = !inverted;
            }
            result =  inverted ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return result;
    }

    @Override
    public int getRotationDegrees() {
        return getDisplayRotation(activity);
    }

    @Override
    public int getRotationOffset() {
        return 0;
    }

    class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Android reports ORIENTATION_UNKNOWN when the device lies flat, and such readings are
            // skipped.
            if (orientation != ORIENTATION_UNKNOWN) {
                snapRotation(orientation, 0);
            }
        }
    }

    /**
     * Rounds a sensor angle to the nearest multiple of 90, but only when oldRotation is -1 or the
     * angle lies at least 50 degrees from oldRotation around the circle; otherwise oldRotation is
     * returned unchanged. Example: degrees 130 with old 0 gives distance 130, so it snaps to
     * (175/90)*90 = 90. Degrees 330 with old 0 gives min(330, 30) = 30, so 0 is kept. Degrees 340
     * with old -1 gives 385/90*90 = 360, and the modulo turns that into 0.
     */
    private static int snapRotation(int degrees, int oldRotation) {
        boolean snap = oldRotation == -1;
        if (!snap) {
            int dist = Math.abs(degrees - oldRotation);
            snap = Math.min(dist, 360 - dist) >= 50;
        }
        if (snap) {
            int dist = (degrees + 45) / 90 * 90;
            oldRotation = dist % 360;
        }
        return oldRotation;
    }

    /**
     * Converts the default display's Surface.ROTATION_* constant to degrees; ROTATION_0 and any
     * unexpected value map to 0.
     */
    private static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
