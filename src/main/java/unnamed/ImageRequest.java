package unnamed;

import android.graphics.Bitmap;

/**
 * Decodes one image of a page at a request type (1 screen nail, 2 micro thumbnail). Subclasses
 * decode the original; a result that arrives after cancellation is dropped.
 */
public abstract class ImageRequest implements TaskPool.TaskJob<Bitmap> {
    protected final int type;

    public ImageRequest(AppComponents holder, ImageKey key, int type, int targetSize) {
        this.type = type;
    }

    @Override
    public Bitmap run(TaskPool.JobContext jc) {
        if (jc.isCancelled()) {
            return null;
        }
        Bitmap bitmap = decodeOriginal(jc, type);
        if (bitmap != null && jc.isCancelled()) {
            bitmap.recycle();
            return null;
        }
        return bitmap;
    }

    public abstract Bitmap decodeOriginal(TaskPool.JobContext jc, int type);
}
