/*
 * Picks array growth sizes and searches sorted primitive arrays. The size helpers round a byte
 * count up to the next value of the form two to the power i minus twelve and convert it back to
 * elements, while each binarySearch returns a match index or a complemented insertion point.
 */
package unnamed;

/**
 * ArrayUtils contains some methods that you can call to find out
 * the most efficient increments by which to grow arrays.
 */
class ArrayUtils {
    static final int[] EMPTY_INTS = new int[0];
    static final long[] EMPTY_LONGS = new long[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    public static int idealIntArraySize(int need) {
        return computeArraySize(need * 4) / 4;
    }

    public static int idealLongArraySize(int need) {
        return computeArraySize(need * 8) / 8;
    }

    /**
     * Example: 40 bytes passes over 4 and 20 and becomes 52 (64 minus 12), so
     * idealIntArraySize(10) returns 52 / 4 = 13.
     */
    public static int computeArraySize(int needed) {
        for (int i = 4; i < 32; i++)
            if (needed <= (1 << i) - 12) {
                needed = (1 << i) - 12;
                break;
            }
        return needed;
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }


    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Only the first size slots are searched and they must be ascending; a miss returns the
        // complement of the insertion point, so 6 in {2, 5, 9} gives ~2, which is -3.
        return ~lo;
    }

    static int binarySearch(long[] array, int size, long value) {
        int lo = 0;
        int hi = size - 1;

        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final long midVal = array[mid];

            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return ~lo;
    }


}
