package unnamed;

/**
 * Pads strings to a fixed width.
 */
public final class StringPadder {

    private StringPadder() {
    }

    /** The text with {@code pad} put before it until it is {@code width} long; longer text is returned as it is. */
    public static String leftPad(String text, int width, char pad) {
        StringBuilder sb = new StringBuilder(width);
        for (int i = text.length(); i < width; i++) {
            sb.append(pad);
        }
        return sb.append(text).toString();
    }
}
