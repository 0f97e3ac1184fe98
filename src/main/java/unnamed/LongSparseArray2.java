package unnamed;

/**
 * This is a custom SparseArray. Key of the array is long type.
 * It maps longs to Objects. Unlike a normal array of Objects
 * there can be gaps in the indices. Keys are kept in a primitive array,
 * so they are not auto-boxed, and no extra entry object is needed
 * for each mapping.
 */
public class LongSparseArray2<E> implements Cloneable{

  /**
   * Creates a new SparseArray containing no mappings.
   */
  public LongSparseArray2() {
    // Default capacity of 10 mappings before the arrays need to grow.
    this(10);
  }

  /**
   * Creates a new SparseArray containing no mappings that will not
   * require any additional memory allocation to store the specified
   * number of mappings.  If you supply an initial capacity of 0, the
   * sparse array will be initialized with a light-weight representation
   * not requiring any additional array allocations.
   */
  public LongSparseArray2(int initialCapacity) {
    // Zero capacity shares the empty arrays, so the first put always grows them.
    if (initialCapacity == 0) {
      keys = ArrayUtils.EMPTY_LONGS;
      values = ArrayUtils.EMPTY_OBJECTS;
    } else {
      int n = ArrayUtils.idealLongArraySize(initialCapacity);
      keys = new long[n];
      values = new Object[n];
    }
    size = 0;
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }

  /**
   * Creates a shallow copy of this {@link LongSparseArray2} object.
   * The key and value arrays are copied to the new collection, but not
   * the values themselves.
   * @return {@link LongSparseArray2}
   */
  public LongSparseArray2<E> copy() {
    // Cloneable is implemented, so super.clone does not throw here. The arrays are cloned so later
    // puts or compaction on either copy leave the other untouched.
    LongSparseArray2<E> clone = null;
    try {
      clone = (LongSparseArray2<E>) super.clone();
      clone.keys = keys.clone();
      clone.values = values.clone();
    } catch (CloneNotSupportedException ignored) {
    }
    return clone;
  }

  /**
   * Gets the Object mapped from the specified key, or <code>null</code>
   * if no such mapping has been made.
   */
  public E get(long key) {
    return get(key, null);
  }

  /**
   * Gets the Object mapped from the specified key, or the specified Object
   * if no such mapping has been made.
   */
  public E get(long key, E valueIfKeyNotFound) {
    int i = ArrayUtils.binarySearch(keys, size, key);
    // Removed keys stay in the key array until gc runs, so a DELETED slot has to read as absent.
    if (i < 0 || values[i] == DELETED) {
      return valueIfKeyNotFound;
    } else {
      return (E) values[i];
    }
  }

  /**
   * Removes the mapping at the given index.
   *
   * @param index The index to remove
   */
  public void removeAt(int index) {
    // Marks the slot instead of shifting, so indices stay stable until the next gc.
    if (values[index] != DELETED) {
      values[index] = DELETED;
      garbage = true;
    }
  }

  /**
   * Remove dead entries to save space and time.
   */
  private void gc() {
    // Compacts the live entries to the front in order. For example, keys [1,2,3,4] with the value
    // at index 1 DELETED become [1,3,4] with size 3.
    int n = size;
    int o = 0;
    long[] keys = this.keys;
    Object[] values = this.values;

    for (int i = 0; i < n; i++) {
      Object val = values[i];
      if (val != DELETED) {
        if (i != o) {
          keys[o] = keys[i];
          values[o] = val;
          values[i] = null; //let GC collect
        }

        o++;
      }
    }

    garbage = false;
    size = o;
  }

  /**
   * Adds a mapping from the specified key to the specified value,
   * replacing the previous mapping from the specified key if there
   * was one.
   */
  public void put(long key, E value) {
    int i = ArrayUtils.binarySearch(keys, size, key);

    if (i >= 0) {
      values[i] = value;
    } else {
      // ~i is the insertion point that keeps keys sorted.
      i = ~i;

      // A DELETED slot at the insertion point can be reused in place. For example, keys [3,5,9]
      // with 9 deleted and put(7) gives [3,5,7], and the order still holds.
      if (i < size && values[i] == DELETED) {
        keys[i] = key;
        values[i] = value;
        return;
      }

      // Compacting first may free room and avoid growing the arrays.
      if (garbage && size >= keys.length) {
        gc();

        // Search again because indices may have changed.
        i = ~ArrayUtils.binarySearch(keys, size, key);
      }

      if (size >= keys.length) {
        int n = ArrayUtils.idealLongArraySize(size + 1);
        long[] nkeys = new long[n];
        Object[] nvalues = new Object[n];

        // Only the first size entries are live, but the whole arrays are copied.
        System.arraycopy(keys, 0, nkeys, 0, keys.length);
        System.arraycopy(values, 0, nvalues, 0, values.length);

        keys = nkeys;
        values = nvalues;
      }

      // Shifts the tail up by one. For example, size 3 and i 1 moves two entries.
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
   * Returns the number of key-value mappings that this SparseArray
   * currently stores.
   */
  public int size() {
    // Compacts before counting, so the result excludes removed mappings.
    if (garbage) {
      gc();
    }

    return size;
  }

  /**
   * Given an index in the range <code>0...size()-1</code>, returns
   * the key from the <code>index</code>th key-value mapping that this
   * SparseArray stores.
   */
  public long keyAt(int index) {
    // Compacting first makes index count only live entries, in increasing key order.
    if (garbage) {
      gc();
    }

    return keys[index];
  }

  /**
   * Given an index in the range <code>0...size()-1</code>, returns
   * the value from the <code>index</code>th key-value mapping that this
   * SparseArray stores.
   */
  public E valueAt(int index) {
    if (garbage) {
      gc();
    }

    return (E) values[index];
  }

  /**
   * Removes all key-value mappings from this LongSparseArray2.
   */
  public void clear() {
    // Nulls values so they can be collected; keys are left as they are.
    int n = size;
    Object[] values = this.values;

    for (int i = 0; i < n; i++) {
      values[i] = null;
    }

    size = 0;
    garbage = false;
  }

  /**
   * Provides a meaningful description of this class.
   */
  @Override
  public String toString() {
    if (size() <= 0) {
      return "{}";
    }

    // Capacity is a rough guess of 28 characters per entry.
    StringBuilder buffer = new StringBuilder(size * 28);
    buffer.append('{');

    for (int i = 0; i < size; i++) {
      if (i > 0) {
        buffer.append(", ");
      }

      long key = keyAt(i);
      buffer.append(key);
      buffer.append('=');

      Object value = valueAt(i);

      // Prevents infinite recursion when the map contains itself.
      if (value != this) {
        buffer.append(value);
      } else {
        buffer.append("(this Map)");
      }
    }

    buffer.append('}');
    return buffer.toString();
  }


  /**
   * Private sentinel compared by identity, so no stored value can equal it.
   */
  private static final Object DELETED = new Object();
  private boolean garbage = false;

  /**
   * The array of keys that map to values.
   * The first {@link #size} elements of this array hold
   * all the keys in increasing order.
   * The {@link #garbage} field indicates whether any of the matching
   * entries of {@link #values} holds {@link #DELETED}, meaning
   * a mapping has been deleted.
   */
  private long[] keys;
  /**
   * The array of values that map to keys.
   * The first {@link #size} elements of this array hold
   * all the values in the order corresponding to the array of keys.
   * The {@link #garbage} field indicates whether any of those first
   * elements of the value array contains the value {@link #DELETED} indicating
   * a mapping has been deleted.
   */
  private Object[] values;
  /**
   * The number of mappings stored in this LongSparseArray2 object.
   */
  private int size;
}
