// Stand-in for the reader's OpenGL render layer (not rebuilt): a Texture wrapping a Bitmap, or a
// placeholder of a given size without pixels until a decoded image is merged in.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapTexture extends Texture {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private int width;
    private int height;

    public BitmapTexture(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public BitmapTexture(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /**
     * The decoded image takes this placeholder's place: the result is the image itself.
     */
    public Texture merge(Texture image) {
        return image;
    }

    public void setSize(int width, int height) {
        if (bitmap == null) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Nothing is uploaded to a GPU here, so there is no pending upload.
     */
    public DecodeQueue getDecodeQueue() {
        return null;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas, Rect dest) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, dest, paint);
        }
    }
}
