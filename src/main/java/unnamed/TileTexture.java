// Stand-in for the reader's OpenGL render layer (not rebuilt): holds the current page's screen nail
// and, when there is one, its full-image region decoder, and cuts tiles from it.
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

public class TileTexture {
    private Texture screenNail;
    private BitmapRegionDecoder decoder;
    private int imageWidth;
    private int imageHeight;

    public synchronized void clear() {
        screenNail = null;
        decoder = null;
        imageWidth = 0;
        imageHeight = 0;
    }

    public synchronized void setScreenNail(Texture screenNail, int width, int height) {
        this.screenNail = screenNail;
        this.imageWidth = width;
        this.imageHeight = height;
        this.decoder = null;
    }

    public synchronized void setRegionDecoder(BitmapRegionDecoder decoder) {
        this.decoder = decoder;
    }

    /**
     * Number of halvings from the full image down to the screen nail; 0 without a decoder.
     */
    public synchronized int getLevelCount() {
        if (decoder == null || screenNail == null || screenNail.getWidth() <= 0) {
            return 0;
        }
        int levels = 0;
        int width = imageWidth;
        while (width > screenNail.getWidth()) {
            width /= 2;
            levels++;
        }
        return levels;
    }

    public synchronized int getImageWidth() {
        return imageWidth;
    }

    public synchronized int getImageHeight() {
        return imageHeight;
    }

    /**
     * Decodes the tile at (x, y) of the full image scaled down by 2^level, with a border on each
     * side; null without a decoder.
     */
    public Bitmap getTile(int x, int y, int tileSize, int borderSize, int level, ImageOptions options) {
        BitmapRegionDecoder regionDecoder;
        int width;
        int height;
        synchronized (this) {
            regionDecoder = decoder;
            width = imageWidth;
            height = imageHeight;
        }
        if (regionDecoder == null) {
            return null;
        }
        int size = (tileSize + 2 * borderSize) << level;
        Rect region = new Rect(x - (borderSize << level), y - (borderSize << level), 0, 0);
        region.right = region.left + size;
        region.bottom = region.top + size;
        if (!region.intersect(0, 0, width, height)) {
            return null;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = 1 << level;
        if (options != null) {
            decodeOptions.inPreferredConfig = options.config;
        }
        synchronized (regionDecoder) {
            return regionDecoder.decodeRegion(region, decodeOptions);
        }
    }
}
