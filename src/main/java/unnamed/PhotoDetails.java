package unnamed;

import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Details of a page image by index; 5 is the width and 6 the height, read from the file's header.
 */
public class PhotoDetails {
    public static final int INDEX_WIDTH = 5;
    public static final int INDEX_HEIGHT = 6;

    private final Map<Integer, Object> details = new HashMap<Integer, Object>();

    public Object getDetail(int index) {
        return details.get(index);
    }

    public void addDetail(int index, Object value) {
        details.put(index, value);
    }

    /**
     * Reads the image size without decoding the pixels. A file that does not decode adds nothing.
     */
    public static void loadFromFile(PhotoDetails details, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            details.addDetail(INDEX_WIDTH, options.outWidth);
            details.addDetail(INDEX_HEIGHT, options.outHeight);
        }
    }
}
