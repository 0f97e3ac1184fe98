package unnamed;

/**
 * Keeps int keys sorted with their values at the same index. A delete only marks a slot DELETED.
 * Compaction waits until index access, size(), or a put that needs room.
 */
public class SparseObjectArray<E> implements Cloneable {

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow: both arrays are copied, but the stored values themselves are shared.
		return copy();
	}

	public SparseObjectArray() {
		this(10);
	}

	public SparseObjectArray(int initialCapacity) {
		// Capacity 0 uses the shared empty arrays, and the first put grows them.
		if (initialCapacity == 0) {
			keys = ArrayUtils.EMPTY_INTS;
			values = ArrayUtils.EMPTY_OBJECTS;
		} else {
			initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
			keys = new int[initialCapacity];
			values = new Object[initialCapacity];
		}
		size = 0;
	}

	public SparseObjectArray<E> copy() {
		SparseObjectArray clone = null;
		try {
			clone = (SparseObjectArray) super.clone();
			clone.keys = (int[]) keys.clone();
			clone.values = (Object[]) values.clone();
		} catch (CloneNotSupportedException cnse) {
			/* ignore */
		}
		// The class implements Cloneable, so super.clone() does not throw here and the catch never
		// runs.
		return clone;
	}

	public E get(int key) {
		return get(key, null);
	}

	@SuppressWarnings("unchecked")
	public E get(int key, E valueIfKeyNotFound) {
		// The search covers only the first size slots, and these may include DELETED ones.
		int i = ArrayUtils.binarySearch(keys, size, key);
		// A DELETED slot counts as missing. A stored null reads the same as a missing key whose
		// default is null.
		if (i < 0 || values[i] == DELETED) {
			return valueIfKeyNotFound;
		} else {
			return (E) values[i];
		}
	}

	/**
	 * Removes the mapping from the specified key if there was any.
	 */
	public void delete(int key) {
		int i = ArrayUtils.binarySearch(keys, size, key);
		if (i >= 0) {
			if (values[i] != DELETED) {
				values[i] = DELETED;
				garbage = true;
			}
		}
	}

	/**
	 * Alias for {@link #delete(int)}.
	 */
	public void remove(int key) {
		delete(key);
	}

	/**
	 * Removes the mapping at the given index.
	 */
	public void removeAt(int index) {
		if (values[index] != DELETED) {
			values[index] = DELETED;
			garbage = true;
		}
	}

	// Compacts the arrays by dropping entries marked as deleted.
	private void gc() {
		// Example: keys [1,3,5] with values [a,DELETED,c] become keys [1,5] with values [a,c] and
		// size 2. Moved-from slots are nulled so they no longer hold the value.
		int n = size;
		int o = 0;
		int[] keys = this.keys;
		Object[] values = this.values;

		for (int i = 0; i < n; i++) {
			Object val = values[i];

			if (val != DELETED) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = val;
					values[i] = null;
				}

				o++;
			}
		}

		garbage = false;
		size = o;
	}

	/**
	 * Adds a mapping from the specified key to the specified value, replacing
	 * the previous mapping from the specified key if there was one.
	 */
	public void put(int key, E value) {
		int i = ArrayUtils.binarySearch(keys, size, key);

		if (i >= 0) {
			values[i] = value;
		} else {
			i = ~i;

			// A DELETED slot exactly at the insertion point is reused without shifting, and the
			// keys stay sorted.
			if (i < size && values[i] == DELETED) {
				keys[i] = key;
				values[i] = value;
				return;
			}

			// Compacts only when the arrays are full, then searches again for the new insertion
			// point.
			if (garbage && size >= keys.length) {
				gc();

				// Search again because indices may have changed.
				i = ~ArrayUtils.binarySearch(keys, size, key);
			}

			if (size >= keys.length) {
				int n = ArrayUtils.idealIntArraySize(size + 1);

				int[] nkeys = new int[n];
				Object[] nvalues = new Object[n];

				System.arraycopy(keys, 0, nkeys, 0, keys.length);
				System.arraycopy(values, 0, nvalues, 0, values.length);

				keys = nkeys;
				values = nvalues;
			}

			// Shifts the tail right by one to open slot i.
			if (size - i != 0) {
				System.arraycopy(keys, i, keys, i + 1, size - i);
				System.arraycopy(values, i, values, i + 1, size - i);
			}

			keys[i] = key;
			values[i] = value;
			size++;
		}
	}

	/**
	 * Returns the number of key-value mappings that this SparseArray currently
	 * stores.
	 */
	public int size() {
		// Compacts first, so size counts only live entries.
		if (garbage) {
			gc();
		}

		return size;
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns the key
	 * from the <code>index</code>th key-value mapping that this SparseArray
	 * stores.
	 * 
	 * <p>
	 * The keys corresponding to indices in ascending order are guaranteed to be
	 * in ascending order, e.g., <code>keyAt(0)</code> will return the smallest
	 * key and <code>keyAt(size()-1)</code> will return the largest key.
	 * </p>
	 */
	public int keyAt(int index) {
		// Compacts first, so index 0..size()-1 covers only live entries.
		if (garbage) {
			gc();
		}

		return keys[index];
	}

	/**
	 * Given an index in the range <code>0...size()-1</code>, returns the value
	 * from the <code>index</code>th key-value mapping that this SparseArray
	 * stores.
	 * 
	 * <p>
	 * The values corresponding to indices in ascending order are guaranteed to
	 * be associated with keys in ascending order, e.g.,
	 * <code>valueAt(0)</code> will return the value associated with the
	 * smallest key and <code>valueAt(size()-1)</code> will return the value
	 * associated with the largest key.
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	public E valueAt(int index) {
		// Compacts first, so index 0..size()-1 covers only live entries.
		if (garbage) {
			gc();
		}

		return (E) values[index];
	}

	/**
	 * Returns the index for which {@link #keyAt} would return the specified
	 * key, or a negative number if the specified key is not mapped.
	 */
	public int indexOfKey(int key) {
		if (garbage) {
			gc();
		}

		return ArrayUtils.binarySearch(keys, size, key);
	}

	/**
	 * Removes all key-value mappings from this SparseArray.
	 */
	public void clear() {
		// Keeps the capacity and key array, and nulls out values so they are no longer referenced.
		int n = size;
		Object[] values = this.values;

		for (int i = 0; i < n; i++) {
			values[i] = null;
		}

		size = 0;
		garbage = false;
	}

	@Override
	public String toString() {
		String result;
		if (size() <= 0) {
			result = "{}";
		} else {
			// Sized from size, which size() above has just compacted.
			StringBuilder buffer = new StringBuilder(size * 28);
			buffer.append('{');
			for (int i = 0; i < size; i++) {
				if (i > 0) {
					buffer.append(", ");
				}
				int key = keyAt(i);
				buffer.append(key);
				buffer.append('=');
				E value = valueAt(i);
				// A map that contains itself prints "(this Map)" instead of recursing without end.
				if (value != this) {
					buffer.append(value);
				} else {
					buffer.append("(this Map)");
				}
			}
			buffer.append('}');
			result = buffer.toString();
		}
		return result;
	}

	/**
	 * Sentinel compared by identity. get() never returns it.
	 */
	private static final Object DELETED = new Object();
	private boolean garbage = false;

	private int[] keys;
	private Object[] values;
	private int size;
}
