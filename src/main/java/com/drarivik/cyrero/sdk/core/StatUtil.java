package com.drarivik.cyrero.sdk.core;

import java.util.Map;

/**
 * Tallies of a picture transfer run: how many times each result code (or device id) came up.
 */
public class StatUtil {

    /** Adds count to the tally kept under key; a null map is left alone. */
    public static void countResult(Map<String, Integer> counts, String key, int count) {
        if (counts == null) {
            return;
        }
        synchronized (counts) {
            Integer old = counts.get(key);
            counts.put(key, old == null ? count : old + count);
        }
    }
}
