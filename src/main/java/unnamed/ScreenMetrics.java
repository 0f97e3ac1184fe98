package unnamed;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zalsavel.mangarock.android.app.App;

/**
 * Screen size and density for the reader, read once by setup when the viewer opens.
 */
public final class ScreenMetrics {
    /** Below this shorter side (in dp) a screen counts as compact. */
    private static final int COMPACT_SCREEN_DP = 320;

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    private static float density = 1f;

    private ScreenMetrics() {
    }

    public static void setup(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    /**
     * A colour as {alpha, red, green, blue}, each 0..1. Example: 0xFF808080 gives {1, 0.5, 0.5, 0.5}.
     */
    public static float[] toColorArray(int color) {
        return new float[]{
                ((color >>> 24) & 0xFF) / 255f,
                ((color >>> 16) & 0xFF) / 255f,
                ((color >>> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f};
    }

    /**
     * True where the platform has no system UI visibility flags (before Jelly Bean).
     */
    public static boolean isSystemUiDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    public static int dpToPixels(int dp) {
        return AppUtils.dpToPx(App.getContext(), dp);
    }

    public static boolean isCompactScreen() {
        if (screenWidth == 0 && App.getContext() != null) {
            setup(App.getContext());
        }
        return Math.min(screenWidth, screenHeight) / density < COMPACT_SCREEN_DP;
    }
}
