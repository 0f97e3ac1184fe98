/*
 * Static helpers: Bundles from key/value arrays, dp conversion and platform navigation-bar sizes,
 * MD5 file hashes, reading, zipping and unzipping streams, and analytics hits. The analytics
 * methods share one lazily built Tracker. startSession and stopSession also pass the activity to
 * Tapjoy while it is connected. The screen methods read resources through App.getContext(), so
 * that context must be ready before they are called.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.tapjoy.Tapjoy;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class AppUtils {
    protected static Logger logger = Logger.getInstance();
    private static Tracker analyticsTracker = null;

    /**
     * Keys sit at even indexes, each stored under its toString(), with the value at the next
     * index: newBundle("page", 3, "title", "x") holds two entries. Null or no arguments give an
     * empty Bundle, and an odd count throws IllegalArgumentException.
     */
    public static Bundle newBundle(Serializable... keyValuePairs) {
        Bundle bundle = new Bundle();
        if (keyValuePairs != null && keyValuePairs.length != 0) {
            if (keyValuePairs.length % 2 == 1) {
                throw new IllegalArgumentException("keyValuePairs must contains 2x elements");
            } else {
                for (int i = 0; i < keyValuePairs.length - 1; i += 2) {
                    bundle.putSerializable(keyValuePairs[i].toString(), keyValuePairs[i + 1]);
                }
                return bundle;
            }
        }
        return bundle;
    }

    /**
     * Built on the first call from the R.xml.analytics configuration, then reused by trackEvent,
     * startSession and trackScreen.
     */
    private static Tracker getAnalyticsTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = GoogleAnalytics.getInstance(App.getContext()).newTracker(R.xml.analytics);
        }
        return analyticsTracker;
    }

    /**
     * Reads the platform's own dimension, using the landscape variant in landscape. getIdentifier
     * gives 0 when the name is unknown, and 40dp is then the fallback.
     */
    public static int getNavigationBarHeight(int orientation) {

        int defaultSize = dpToPx(App.getContext(), 40);
        int heightId;

        /* First try to get preferred navigation bar height */
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            heightId = App.getContext().getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        } else {
            heightId = App.getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        }

        if (heightId > 0) {
            return App.getContext().getResources().getDimensionPixelSize(heightId);
        }

        return defaultSize;
    }

    /**
     * Same lookup for the bar width, with a 42dp fallback.
     */
    public static int getNavigationBarWidth() {
        int defaultSize = dpToPx(App.getContext(), 42);
        int heightId = App.getContext().getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (heightId > 0) {
            return App.getContext().getResources().getDimensionPixelSize(heightId);
        }

        return defaultSize;
    }

    // True when the smallest screen side is under 600dp.
    public static boolean isTablet() {
        DisplayMetrics metrics = App.getContext().getResources().getDisplayMetrics();
        // The integer math truncates: a 1080x1920 screen at 420 dpi gives 1080 * 160 / 420 = 411.
        int widthSp = Math.min(metrics.widthPixels, metrics.heightPixels) * 160 / metrics.densityDpi;
        return widthSp < 600;
    }

    /**
     * Adding 0.5 before the cast rounds positive values to the nearest pixel: 42dp at density 1.5
     * is 63.0 + 0.5, cast to 63.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5f);
    }

    /**
     * Digests the file in 1KB chunks into the 16-byte MD5 result. The stream is closed in finally
     * even when reading fails.
     */
    public static byte[] computeFileMd5(String filePath) throws Exception {
        InputStream is = new FileInputStream(filePath);
        try {
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");

            int numRead = 0;
            while ((numRead = is.read(buffer)) != -1) {
                if (numRead > 0) {
                    digest.update(buffer, 0, numRead);
                }
            }

            return digest.digest();
        } finally {
            is.close();
        }
    }

    public static String computeFileMd5Hex(String filePath) throws Exception {
        byte[] result = computeFileMd5(filePath);
        String output = "";
        for (int i = 0; i < result.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: byte
            // 0x0a gives 266, printed as "10a" and kept as "0a".
            output += Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1);
        }
        return output;
    }

    /**
     * Read errors are printed and swallowed, so the caller gets only the bytes read before the
     * failure. The text is decoded with the platform default charset.
     */
    public static String readStreamToString(InputStream is) {
        byte[] buffer = new byte[8192];
        int read;
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        try {
            while ((read = is.read(buffer)) != -1) {
                builder.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    /**
     * Builds an in-memory ZIP that holds the whole input as one entry named zipName.
     */
    public static byte[] zipStream(InputStream is, String zipName) throws Exception {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(result);
        ZipEntry zipEntry = new ZipEntry(zipName);

        zos.putNextEntry(zipEntry);

        int read = 0;
        byte[] buffer = new byte[1024];
        while ((read = is.read(buffer)) > 0) {
            zos.write(buffer, 0, read);
        }
        zos.closeEntry();

        zos.flush();
        // Closing zos writes the end of the archive into result, so it must come before
        // toByteArray. Closing a ByteArrayOutputStream has no effect, so result can still be read
        // afterwards.
        closeQuietly(zos);
        closeQuietly(is);
        closeQuietly(result);

        return result.toByteArray();
    }

    /**
     * Only the first entry's bytes are returned. An input with no entry gives an empty array.
     */
    public static byte[] unzipStream(InputStream is) throws Exception {
        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry zipEntry = zis.getNextEntry();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (zipEntry != null) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = zis.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }
            closeQuietly(zis);
            closeQuietly(is);
            closeQuietly(output);
        }
        return output.toByteArray();
    }

    public static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }

    public static void trackEvent(String category, String action, String label, int value) {
        getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    /**
     * Names that do not start with "Android" get the "Android - " prefix, so "Library" is sent as
     * "Android - Library". Tapjoy hears of the start only while connected, and stopSession is the
     * matching call.
     */
    public static void startSession(String screenName, Activity activity) {
        if (!screenName.startsWith("Android")) {
            screenName = "Android - " + screenName;
        }

        Tracker tracker = getAnalyticsTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (Tapjoy.isConnected()) {
            Tapjoy.onActivityStart(activity);
        }
    }

    /**
     * Sends the same screen-view hit as startSession, with the same prefix rule, but without
     * Tapjoy.
     */
    public static void trackScreen(String screenName) {
        if (!screenName.startsWith("Android")) {
            screenName = "Android - " + screenName;
        }

        Tracker tracker = getAnalyticsTracker();
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void stopSession(Activity activity) {
        if (Tapjoy.isConnected()) {
            Tapjoy.onActivityStop(activity);
        }
    }

    public static String getThumbnailUrl(int sourceId, int mangaId) {
        return ServiceProvider.getInstance().getPageUrlBuilder().buildPageUrl(sourceId, mangaId);
    }

    /**
     * Swapped bounds are accepted: clamp(15, 10, 0) swaps to min 0 and max 10, then returns 10.
     */
    public static int clamp(int current, int min, int max) {
        if (min > max) {
            int temp = max;
            max = min;
            min = temp;
        }

        if (current > max) {
            current = max;
        } else if (current < min) {
            current = min;
        }
        return current;
    }
}
