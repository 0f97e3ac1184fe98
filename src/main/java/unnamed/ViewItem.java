package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

/**
 * One page of the reader: a downloaded page, an ad page or the discovery page. The version changes
 * whenever the content changes, so the adapter knows to decode the page again.
 */
public abstract class ViewItem {
    public static final int TYPE_MICROTHUMBNAIL = 2;
    public static final int MEDIA_TYPE_IMAGE = 2;

    private static final int MICROTHUMBNAIL_TARGET_SIZE = 200;
    private static final int THUMBNAIL_MIN_TARGET_SIZE = 1024;

    private static long versionSerial = 0;

    protected final ImageKey imageKey;
    private volatile long version;

    public ViewItem(ImageKey key, long version) {
        this.imageKey = key;
        this.version = version;
    }

    public static synchronized long nextVersion() {
        return ++versionSerial;
    }

    public static long nextVersionNumber() {
        return nextVersion();
    }

    /**
     * Size the decoded bitmap of a request type should reach on its shorter side: a screen nail
     * (type 1) as wide as the screen, a micro thumbnail (type 2) 200 px.
     */
    public static int getTargetSize(int type) {
        if (type == TYPE_MICROTHUMBNAIL) {
            return MICROTHUMBNAIL_TARGET_SIZE;
        }
        return Math.max(THUMBNAIL_MIN_TARGET_SIZE, Math.min(ScreenMetrics.screenWidth, ScreenMetrics.screenHeight));
    }

    public ImageKey getKey() {
        return imageKey;
    }

    public long getVersion() {
        return version;
    }

    public void updateVersion() {
        version = nextVersion();
    }

    public String getName() {
        return imageKey == null ? null : imageKey.toString();
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public int getSupportedOperations() {
        return 0;
    }

    public abstract TaskPool.TaskJob<Bitmap> requestImage(int type, boolean requestIfMissing);

    public abstract TaskPool.TaskJob<BitmapRegionDecoder> requestLargeImage(boolean requestIfMissing);

    /**
     * A texture the item already holds, used instead of decoding. None by default.
     */
    public Texture getCachedTexture() {
        return null;
    }

    /**
     * The page's file has arrived: a new version makes the adapter decode it again.
     */
    public void onResolved() {
        updateVersion();
    }

    public void onSelected() {
    }

    public void setOrientation(int orientation) {
    }

    public void onOrientationChanged(int orientation) {
    }

    public void reset() {
        updateVersion();
    }

    public void logImpression() {
    }

    public int getMediaType() {
        return MEDIA_TYPE_IMAGE;
    }

    /**
     * The drawn content changed (for example a cover arrived): the page is rendered again.
     */
    public void invalidateContent() {
        updateVersion();
    }

    /**
     * A tap on this page at (x, y) inside the page's on-screen bounds. True when the page used the
     * tap; a plain page does not.
     */
    public boolean handleClick(float x, float y, Rect bounds) {
        return false;
    }
}
