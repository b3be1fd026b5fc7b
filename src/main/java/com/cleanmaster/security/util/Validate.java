package com.cleanmaster.security.util;

/**
 * Argument checks that fail fast with the caller's message.
 */
public class Validate {

    /**
     * Throws an IllegalArgumentException with the given message when object is null.
     */
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
