// Stand-in for the reader's OpenGL render layer (not rebuilt): an image the renderer can draw.
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

public abstract class Texture {
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void recycle();

    /**
     * Draws the image scaled into dest; an image without pixels draws nothing.
     */
    public abstract void draw(Canvas canvas, Rect dest);
}
