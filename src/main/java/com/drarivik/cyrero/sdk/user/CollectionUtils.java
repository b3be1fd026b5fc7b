package com.drarivik.cyrero.sdk.user;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /** True for null or no elements. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A copy of at most max elements of list from index start; empty when list is null or start is
     * at or past its end.
     */
    public static <T> List<T> page(List<T> list, int start, int max) {
        List<T> result = new ArrayList<T>();
        if (list == null || start >= list.size()) {
            return result;
        }
        int end = Math.min(list.size(), start + max);
        result.addAll(list.subList(start, end));
        return result;
    }
}
