package com.drarivik.cyrero.sdk.user;

/**
 * Keys are kept sorted ascending in keys[0, size), with values at matching indexes; slots past
 * size are unused.
 */
public class SparseLongArray implements Cloneable {
    private int[] keys;
    private long[] values;
    private int size;

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Creates a new SparseLongArray containing no mappings.
     */
    public SparseLongArray() {
        this(10);
    }

    /**
     * Creates a new SparseLongArray containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse array will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public SparseLongArray(int initialCapacity) {
        if (initialCapacity == 0) {
            // Capacity 0 shares empty arrays, so the first put always grows.
            keys = ArrayUtils.EMPTY_INTS;
            values = ArrayUtils.EMPTY_LONGS;
        } else {
            initialCapacity = ArrayUtils.idealIntArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new long[initialCapacity];
        }
        size = 0;
    }

    public SparseLongArray copy() {
        SparseLongArray copy = null;
        try {
            copy = (SparseLongArray) super.clone();
            // The arrays are cloned so the copy and the original share no storage. Null comes back
            // only on CloneNotSupportedException, which implementing Cloneable rules out.
            copy.keys = keys.clone();
            copy.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            /* ignore */
        }
        return copy;
    }

    /**
     * Gets the long mapped from the specified key, or <code>0</code>
     * if no such mapping has been made.
     */
    public long get(int key) {
        return get(key, 0L);
    }

    /**
     * Gets the long mapped from the specified key, or the specified value
     * if no such mapping has been made.
     */
    public long get(int key, long valueIfKeyNotFound) {
        // Only the first size entries are searched; a negative index means the key is absent.
        int i = ArrayUtils.binarySearch(keys, size, key);
        if (i < 0) {
            return valueIfKeyNotFound;
        } else {
            return values[i];
        }
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, long value) {
        int i = ArrayUtils.binarySearch(keys, size, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            // ~i is the insertion point: for keys {2, 5, 9}, putting 7 shifts 9 right and stores 7
            // at index 2.
            i = ~i;
            if (size >= keys.length) {
                grow(size + 1);
            }
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }
            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    private void grow(int minSize) {
        int n = ArrayUtils.idealIntArraySize(minSize);
        int[] nkeys = new int[n];
        long[] nvalues = new long[n];
        System.arraycopy(keys, 0, nkeys, 0, keys.length);
        System.arraycopy(values, 0, nvalues, 0, values.length);
        keys = nkeys;
        values = nvalues;
    }
}
