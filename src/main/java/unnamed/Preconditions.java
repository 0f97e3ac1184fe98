package unnamed;

/**
 * Argument checks of the reader.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }

    /**
     * Example: clamp(9, 0, 5) is 5, clamp(-1, 0, 5) is 0. When max is below min the result is min.
     */
    public static int clamp(int value, int min, int max) {
        if (value > max) value = max;
        if (value < min) value = min;
        return value;
    }
}
