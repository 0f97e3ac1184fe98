/*
 * Exposes a two-column indexed store, with keys in column 0 and values in column 1, through the
 * java.util entry-set, key-set and values views. A subclass supplies the store through the
 * abstract col* and indexOf* methods plus getMap. Every view reads and writes the store live by
 * index and keeps no copy. The three views are created on first request and then reused. Both
 * iterators track positions by index, so removing through them steps their counters back to stay
 * on the next entry. The entry iterator returns itself as the Map.Entry, which can only be read
 * while it points at a current element.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class MapCollections<K, V> {

    /**
     * Iterates one column, 0 for keys or 1 for values, by reading colGetEntry at cursor.
     */
    final class ColumnIterator<T> implements Iterator<T> {
        final int column;
        int cursor;
        /**
         * Holds the size taken when the iterator was made; only remove through this iterator
         * lowers it.
         */
        int remaining;
        /**
         * next sets this and remove clears it, so remove works at most once per next, as Iterator
         * requires.
         */
        boolean canRemove = false;

        ColumnIterator(int column) {
            this.column = column;
            remaining = MapCollections.this.colSize();
        }

        public boolean hasNext() {
            return cursor < remaining;
        }

        public T next() {
            Object res = MapCollections.this.colGetEntry(cursor, column);
            cursor++;
            canRemove = true;
            return (T) res;
        }

        public void remove() {
            if (!canRemove) throw new IllegalStateException();
            // Example: with size 3, one next leaves cursor at 1. remove then sets cursor to 0 and
            // remaining to 2 and removes index 0, expecting colRemoveAt to move the following
            // entry into that slot for the next read.
            cursor--; remaining--;
            canRemove = false;
            MapCollections.this.colRemoveAt(cursor);
        }
    }

    /**
     * Acts as both the iterator and the entry: next returns this object, and getKey, getValue and
     * setValue read the store at the current index.
     */
    final class EntryIterator implements Iterator, Map.Entry<K, V> {
        int index, lastIndex;
        boolean hasCurrent = false;

        EntryIterator() {
            // index starts one before the first entry. With size 2, lastIndex is 1, and two calls
            // to next reach index 1, where hasNext turns false.
            lastIndex = MapCollections.this.colSize() - 1;
            index = -1;
        }

        @Override
        public Object next() {
            return advance();
        }

        @Override
        public boolean hasNext() {
            return index < lastIndex;
        }

        public Map.Entry<K, V> advance() {
            index++;
            hasCurrent = true;
            return this;
        }

        @Override
        public void remove() {
            // Throws when there is no current entry, either before next or right after a remove.
            if (!hasCurrent) throw new IllegalStateException();
            MapCollections.this.colRemoveAt(index);
            // Stepping both counters back makes the next advance revisit the slot that now holds
            // the following entry.
            index--;
            lastIndex--;
            hasCurrent = false;
        }

        @Override
        public K getKey() {
            if (!hasCurrent) {
                // The entry is this iterator itself, so there is nothing to read before next or
                // after remove.
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }

            return (K) MapCollections.this.colGetEntry(index, 0);
        }

        @Override
        public V getValue() {
            if (!hasCurrent) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }

            return (V) MapCollections.this.colGetEntry(index, 1);
        }

        @Override
        public V setValue(V object) {
            if (!hasCurrent) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }

            return MapCollections.this.colSetValue(index, object);
        }

        @Override
        public final boolean equals(Object o) {
            if (!hasCurrent) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            
            // Compares against any Map.Entry by key and by value through ArrayUtils.equal.
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            return ArrayUtils.equal(e.getKey(), 
                    MapCollections.this.colGetEntry(index, 0)) && ArrayUtils.equal(e.getValue(),
                    MapCollections.this.colGetEntry(index, 1));
        }
        
        @Override
        public final int hashCode() {
            if (!hasCurrent) {
                throw new IllegalStateException("This container does not support retaining Map.Entry objects");
            }
            
            final Object key = MapCollections.this.colGetEntry(index, 0);
            final Object value = MapCollections.this.colGetEntry(index, 1);
            // Follows the Map.Entry hash rule: the key hash XOR the value hash, with null counting
            // as 0.
            return (key == null ? 0 : key.hashCode())
                    ^ (value == null ? 0 : value.hashCode());
        }
        
        @Override
        public final String toString() {
            // Throws like getKey when there is no current entry.
            return getKey() + "=" + getValue();
        }
    }

    final class EntrySetCollection implements Set<Map.Entry<K, V>> {
        @Override
        public boolean add(Map.Entry<K, V> object) {
            // Always throws, because addEntry does.
            return addEntry(object);
        }

        public boolean addEntry(Map.Entry<K, V> object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(Collection<? extends Map.Entry<K, V>> collection) {
            // Compares the size before and after, so putting only keys that already exist returns
            // false even if their values change.
            int oldSize = MapCollections.this.colSize();
            for (Map.Entry<K, V> entry : collection) {
                MapCollections.this.colPut(entry.getKey(), entry.getValue());
            }
            return oldSize != MapCollections.this.colSize();
        }

        @Override
        public void clear() {
            MapCollections.this.colClear();
        }

        @Override
        public boolean contains(Object o) {
            if (o instanceof Map.Entry) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
                // An entry counts as contained only if its key is present and the stored value
                // equals its value. Anything that is not a Map.Entry gives false.
                int index = MapCollections.this.indexOfKey(e.getKey());
                if (index >= 0) {
                    return ArrayUtils.equal(MapCollections.this.colGetEntry(index, 1), e.getValue());
                }
            }
            return false;
        }

        @Override
        public boolean containsAll(Collection<?> collection) {
            for (Object o : collection) {
                if (!contains(o)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean isEmpty() {
            return MapCollections.this.colSize() == 0;
        }

        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new EntryIterator();
        }

        @Override
        public boolean remove(Object object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int size() {
            return MapCollections.this.colSize();
        }

        @Override
        public Object[] toArray() {
            throw new UnsupportedOperationException();
        }

        @Override
        public <T> T[] toArray(T[] array) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean equals(Object object) {
            return MapCollections.setEquals(this, object);
        }

        @Override
        public int hashCode() {
            int result = 0;
            // Sums each entry's key hash XOR value hash, as the Set and Map.Entry hash rules
            // require.
            for (int i = MapCollections.this.colSize() - 1; i >= 0; i--) {
                Object key = MapCollections.this.colGetEntry(i, 0);
                Object value = MapCollections.this.colGetEntry(i, 1);
                result += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
            }
            return result;
        }
    }

    final class KeySetCollection implements Set<K> {
        @Override
        public boolean add(K object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(Collection<? extends K> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            MapCollections.this.colClear();
        }

        @Override
        public boolean contains(Object object) {
            // indexOfKey returns a negative number for a missing key.
            return indexOfKey(object) >= 0;
        }

        @Override
        public boolean containsAll(Collection<?> collection) {
            // The bulk key operations go through the map from getMap, so they rely on its own
            // containsKey, remove and keySet.
            return MapCollections.containsAllKeys(MapCollections.this.getMap(), collection);
        }

        @Override
        public boolean isEmpty() {
            return MapCollections.this.colSize() == 0;
        }

        @Override
        public Iterator<K> iterator() {
            return new ColumnIterator<K>(0);
        }

        @Override
        public boolean remove(Object object) {
            // Removing a key drops its whole row, value included.
            int index = indexOfKey(object);
            if (index >= 0) {
                MapCollections.this.colRemoveAt(index);
                return true;
            }
            return false;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            return MapCollections.removeAllKeys(MapCollections.this.getMap(), collection);
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            return MapCollections.retainAllKeys(MapCollections.this.getMap(), collection);
        }

        @Override
        public int size() {
            return MapCollections.this.colSize();
        }

        @Override
        public Object[] toArray() {
            return toArrayColumn(0);
        }

        @Override
        public <T> T[] toArray(T[] array) {
            return (T[]) toTypedArrayColumn(array, 0);
        }

        @Override
        public boolean equals(Object object) {
            return MapCollections.setEquals(this, object);
        }

        @Override
        public int hashCode() {
            int result = 0;
            // Sums the key hashes with null counting as 0, following the Set hash rule.
            for (int i = MapCollections.this.colSize() - 1; i >= 0; i--) {
                Object obj = MapCollections.this.colGetEntry(i, 0);
                result += obj == null ? 0 : obj.hashCode();
            }
            return result;
        }
    }

    final class ValuesCollection implements Collection<V> {
        @Override
        public boolean add(V object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean addAll(Collection<? extends V> collection) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear() {
            MapCollections.this.colClear();
        }

        @Override
        public boolean contains(Object object) {
            return indexOfValue(object) >= 0;
        }

        @Override
        public boolean containsAll(Collection<?> collection) {
            for (Object obj : collection) {
                if (!contains(obj)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean isEmpty() {
            return MapCollections.this.colSize() == 0;
        }

        @Override
        public Iterator<V> iterator() {
            return new ColumnIterator<>(1);
        }

        @Override
        public boolean remove(Object object) {
            // Removes only the row that indexOfValue reports, even if the value appears in several
            // rows.
            int index = indexOfValue(object);
            if (index >= 0) {
                MapCollections.this.colRemoveAt(index);
                return true;
            }
            return false;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            boolean result = false;
            int colSize = MapCollections.this.colSize();
            for (int i = 0; i < colSize; i++) {
                if (collection.contains(MapCollections.this.colGetEntry(i, 1))) {
                    // After a removal the same index is checked again and the bound shrinks. For
                    // example, values [a, b, c] with collection {a, b}: i=0 removes a, b now sits
                    // at 0 and is removed, then c at 0 stays.
                    MapCollections.this.colRemoveAt(i);
                    i--;
                    colSize--;
                    result = true;
                }
            }
            return result;
        }

        @Override
        public boolean retainAll(Collection<?> collection) {
            boolean result = false;
            int colSize = MapCollections.this.colSize();
            for (int i = 0; i < colSize; i++) {
                // Uses the same index stepping as removeAll, with the test inverted.
                if (!collection.contains(MapCollections.this.colGetEntry(i, 1))) {
                    MapCollections.this.colRemoveAt(i);
                    i--;
                    colSize--;
                    result = true;
                }
            }
            return result;
        }

        @Override
        public int size() {
            return MapCollections.this.colSize();
        }

        @Override
        public Object[] toArray() {
            return toArrayColumn(1);
        }

        @Override
        public <T> T[] toArray(T[] array) {
            return (T[]) toTypedArrayColumn(array, 1);
        }
    }

    MapCollections.EntrySetCollection entrySetView;
    MapCollections.KeySetCollection keySetView;
    MapCollections.ValuesCollection valuesView;

    public static <K, V> boolean containsAllKeys(Map<K, V> map, Collection<?> collection) {
        for (Object key : collection) {
            if (!map.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when at least one key was removed, judged by the change in size.
     */
    public static <K, V> boolean removeAllKeys(Map<K, V> map, Collection<?> collection) {
        int size = map.size();
        for (Object obj : collection) {
            map.remove(obj);
        }
        return size != map.size();
    }

    public static <K, V> boolean retainAllKeys(Map<K, V> map, Collection<?> collection) {
        int size = map.size();
        // Removes through the key-set iterator, so the map's own iterator carries out each
        // removal.
        Iterator<K> i = map.keySet().iterator();
        while (i.hasNext()) {
            K key = i.next();
            if (!collection.contains(key)) {
                i.remove();
            }
        }
        return size != map.size();
    }

    /**
     * Copies one column, 0 for keys or 1 for values, in index order.
     */
    public Object[] toArrayColumn(int offset) {
        int size = colSize();
        Object[] result = new Object[size];
        for (int i = 0; i < size; i++) {
            result[i] = MapCollections.this.colGetEntry(i, offset);
        }
        return result;
    }

    public <T> T[] toTypedArrayColumn(T[] array, int offset) {
        final int size = colSize();
        // An array that is too small is replaced by a new one with the same component type and the
        // exact size.
        if (array.length < size) {
            array = (T[]) Array.newInstance(array.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            array[i] = (T) colGetEntry(i, offset);
        }
        // As Collection.toArray(T[]) specifies, the slot right after the last element is set to
        // null when the array is larger.
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }

    public static<T> boolean setEquals(Set<T> set, Object object) {
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set<?> s = (Set<?>) object;
            try {
                // A NullPointerException or ClassCastException from containsAll is treated as not
                // equal.
                return set.size() == s.size() && set.containsAll(s);
            } catch (NullPointerException ignored) {
            } catch (ClassCastException ignored) {}
        }
        return false;
    }

    public Set<Map.Entry<K, V>> getEntrySet() {
        // Each view is made on the first call, and the same object is returned afterwards.
        if (entrySetView == null) {
            entrySetView = new EntrySetCollection();
        }
        return entrySetView;
    }

    public Set<K> getKeySet() {
        if (keySetView == null) {
            keySetView = new KeySetCollection();
        }
        return keySetView;
    }

    public Collection<V> getValues() {
        if (valuesView == null) {
            valuesView = new ValuesCollection();
        }
        return valuesView;
    }

    /**
     * Contract for subclasses: colGetEntry takes offset 0 for the key and 1 for the value. Both
     * indexOf methods return a negative number when nothing matches, because the views test for >=
     * 0.
     */
    protected abstract int colSize();
    protected abstract void colRemoveAt(int index);
    protected abstract void colClear();
    protected abstract Object colGetEntry(int index, int offset);
    protected abstract int indexOfKey(Object object);
    protected abstract int indexOfValue(Object object);
    protected abstract void colPut(K key, V value);
    protected abstract V colSetValue(int index, V value);
    protected abstract Map<K, V> getMap();
}
