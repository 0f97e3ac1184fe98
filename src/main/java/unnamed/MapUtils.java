package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Small helpers for maps.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /** A new, empty hash map; callers synchronize on it themselves when they share it. */
    public static <K, V> Map<K, V> getInstance() {
        return new HashMap<>();
    }
}
