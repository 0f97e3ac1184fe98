package unnamed;

import android.graphics.Bitmap;

/**
 * Options for decoding a tile of a full image: the bitmap configuration of the tile.
 */
public class ImageOptions {
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;
}
