/*
 * Keeps key-value pairs in one flat Object array: pair i has its key at slot 2i and its value at
 * slot 2i+1. Every lookup scans pairs 0..size-1 in order, comparing with equals, and null keys and
 * values are allowed. put overwrites a value in place or appends a new pair, so pairs stay in
 * insertion order; removeAt shifts later pairs down to close the gap. equals and hashCode follow
 * the Map conventions, so the store compares equal to any Map holding the same pairs.
 */
package unnamed;

import java.util.Arrays;
import java.util.Map;

/**
 * Storage behind ArrayBackedMap: keys at even and values at odd slots of one array, found by a
 * linear search, with size pairs in use.
 */
public class ArrayMap<K, V> {
    /**
     * Every resize asks for twice a pair count, so the length stays even. removeAt and clear null
     * out slots past size*2.
     */
    Object[] array = new Object[0];
    /**
     * Counts pairs, not slots.
     */
    int size;

    /**
     * Returns the pair index, not the slot index, of the first equal key, or -1. A null key
     * matches a stored null key.
     */
    public int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            Object k = array[i << 1];
            if (key == null ? k == null : key.equals(k)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            Object v = array[(i << 1) + 1];
            if (value == null ? v == null : value.equals(v)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * minimumCapacity counts pairs, so the array is resized to twice that many slots. It never
     * shrinks.
     */
    public void ensureCapacity(int minimumCapacity) {
        if (array.length < (minimumCapacity << 1)) {
            array = Arrays.copyOf(array, minimumCapacity << 1);
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    public V get(Object key) {
        int index = indexOf(key);
        // A null result does not tell a missing key from a key mapped to null; containsKey does.
        return index >= 0 ? (V) array[(index << 1) + 1] : null;
    }

    public V put(K key, V value) {
        int index = indexOf(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        // For example, an empty store gets room for 4 pairs (8 slots). At size 4 the request is 8
        // pairs, so the array grows to 16 slots.
        ensureCapacity(Math.max(size * 2, 4));
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
        size++;
        return null;
    }

    /**
     * Not checked against size, so index must come from indexOf or be below size.
     */
    public V setValueAt(int index, V value) {
        V old = (V) array[(index << 1) + 1];
        array[(index << 1) + 1] = value;
        return old;
    }

    public V removeAt(int index) {
        V old = (V) array[(index << 1) + 1];
        // Moves the later pairs down one pair. With size 3 and index 0, four slots starting at
        // slot 2 move to slot 0. The duplicated last pair is then nulled.
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public V remove(Object key) {
        int index = indexOf(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public void clear() {
        Arrays.fill(array, null);
        size = 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Map) || ((Map<?, ?>) object).size() != size) {
            return false;
        }
        Map<?, ?> map = (Map<?, ?>) object;
        for (int i = 0; i < size; i++) {
            Object key = array[i << 1];
            Object value = array[(i << 1) + 1];
            // A null value matches only when the other map has the key and maps it to null, since
            // get also returns null for a missing key.
            if (value == null ? map.get(key) != null || !map.containsKey(key) : !value.equals(map.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < size; i++) {
            Object key = array[i << 1];
            Object value = array[(i << 1) + 1];
            // Sums key-hash XOR value-hash for each pair, so the result ignores pair order and
            // equals the hash of a java.util Map with the same pairs.
            result += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }
}
