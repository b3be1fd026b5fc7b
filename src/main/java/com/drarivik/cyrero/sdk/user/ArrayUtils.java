package com.drarivik.cyrero.sdk.user;

/**
 * Array helpers of the sparse arrays: shared empty arrays, growth sizes and a search in the
 * used part of a sorted array.
 */
public final class ArrayUtils {

    public static final int[] EMPTY_INTS = new int[0];
    public static final long[] EMPTY_LONGS = new long[0];

    private ArrayUtils() {
    }

    /**
     * A size of at least need ints whose byte size is a power of two less 12 (the array header),
     * so that growing arrays fit the allocator's blocks.
     */
    public static int idealIntArraySize(int need) {
        return idealByteArraySize(need * 4) / 4;
    }

    private static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }

    /**
     * Index of value among the first size elements of the sorted array, or, when it is absent,
     * the bitwise complement of the index where it would be inserted.
     */
    public static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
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
