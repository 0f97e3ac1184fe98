// Stand-in for the reader's OpenGL render layer (not rebuilt): the reading mode constants the
// viewer passes to ViewRenderer.
package unnamed;

public final class ReadingMode {
    /** One page at a time, turned sideways. */
    public static final int MODE_SLIDE = 0;
    /** Pages stacked vertically and scrolled (webtoon). */
    public static final int MODE_STREAM = 1;

    private ReadingMode() {
    }
}
