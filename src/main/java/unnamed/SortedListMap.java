package unnamed;

import java.util.List;
import java.util.TreeMap;

/**
 * Groups of values by key, with the keys kept in their natural order.
 */
public class SortedListMap<K, V> extends TreeMap<K, List<V>> {
}
