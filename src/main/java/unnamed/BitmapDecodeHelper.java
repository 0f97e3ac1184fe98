package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

/**
 * Bitmap decoding for the reader: bytes or a file sub-sampled so the shorter side stays near the
 * target size, and region decoders for full images. Each returns null when the data does not
 * decode or the job was cancelled.
 */
public final class BitmapDecodeHelper {
    private static final Logger log = Logger.getInstance();

    private BitmapDecodeHelper() {
    }

    /**
     * Largest power of two that keeps the shorter side at or above targetSize.
     */
    static int computeSampleSize(int width, int height, int targetSize) {
        int shorter = Math.min(width, height);
        int sample = 1;
        if (targetSize <= 0 || shorter <= 0) {
            return sample;
        }
        while (shorter / (sample * 2) >= targetSize) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap decodeBytes(TaskPool.JobContext jc, byte[] data, BitmapFactory.Options options, int targetSize) {
        if (options == null) options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (jc.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, targetSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    public static Bitmap decodeFile(TaskPool.JobContext jc, String path, BitmapFactory.Options options, int targetSize, int type) {
        if (options == null) options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (jc.isCancelled() || options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, targetSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static BitmapRegionDecoder createRegionDecoder(TaskPool.JobContext jc, String path, boolean shareable) {
        if (jc.isCancelled()) {
            return null;
        }
        try {
            return BitmapRegionDecoder.newInstance(path, shareable);
        } catch (IOException e) {
            log.warnWithThrowable("BitmapDecodeHelper", "Cannot create a region decoder for " + path, e);
            return null;
        }
    }
}
