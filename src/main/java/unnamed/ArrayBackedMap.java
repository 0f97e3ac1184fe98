/*
 * Exposes the parent ArrayMap's storage through the full Map interface. Key, value and entry views
 * all come from one MapCollections object that is built on first request and then reused. Its
 * callbacks read slot (index << 1) + offset of the shared array and route puts, value updates,
 * removals and clears to this map's own methods. putAll and containsAll work directly on the map.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * {@link Map} view over the parent's array, where keys and values are stored as interleaved pairs.
 *
 * @param <K> the type of the map keys
 * @param <V> the type of the map values
 */
public class ArrayBackedMap<K, V> extends ArrayMap<K, V> implements Map<K, V> {

	/**
	 * Created lazily by getCollectionView and kept afterwards, so every view call shares this one
	 * object.
	 */
	MapCollections<K, V> collectionView;

	private MapCollections<K, V> getCollectionView() {
		if (collectionView == null) {
			collectionView = new MapCollections<K, V>() {
				@Override
				protected int colSize() {
					return ArrayBackedMap.this.size;
				}

				@Override
				protected Object colGetEntry(int index, int offset) {
					// The entry index picks a pair and the offset picks its half: offset 0 gives
					// the key and 1 gives the value, so index 3 with offset 1 reads slot 7.
					return ArrayBackedMap.this.array[(index << 1) + offset];
				}

				@Override
				protected int indexOfKey(Object key) {
					return ArrayBackedMap.this.indexOf(key);
				}

				@Override
				protected int indexOfValue(Object value) {
					return ArrayBackedMap.this.indexOfValue(value);
				}

				@Override
				protected Map<K, V> getMap() {
					return ArrayBackedMap.this;
				}

				@Override
				protected void colPut(K key, V value) {
					ArrayBackedMap.this.put(key, value);
				}

				@Override
				protected V colSetValue(int index, V value) {
					return ArrayBackedMap.this.setValueAt(index, value);
				}

				@Override
				protected void colRemoveAt(int index) {
					ArrayBackedMap.this.removeAt(index);
				}

				@Override
				protected void colClear() {
					ArrayBackedMap.this.clear();
				}
			};
		}
		return collectionView;
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		ensureCapacity(size + map.size());
		for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	public boolean containsAll(Collection<?> collection) {
		return MapCollections.containsAllKeys(this, collection);
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		return getCollectionView().getEntrySet();
	}

	@Override
	public Set<K> keySet() {
		return getCollectionView().getKeySet();
	}

	@Override
	public Collection<V> values() {
		return getCollectionView().getValues();
	}
}
