/*
 * Counts how many lines text wraps into at the given width, by building a StaticLayout with normal
 * alignment and no extra spacing.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextLayoutUtils {

    public static int countLines(TextPaint paint, int width, CharSequence text) {
        StaticLayout layout = new StaticLayout(
                text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        return layout.getLineCount();
    }

}
