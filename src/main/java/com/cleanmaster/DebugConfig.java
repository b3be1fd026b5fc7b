package com.cleanmaster;

/**
 * Whether this process runs with debug behaviour; the application turns it off at start.
 */
public class DebugConfig {

    private static volatile boolean sDebugEnabled;

    public static void setDebugEnabled(boolean enabled) {
        sDebugEnabled = enabled;
    }
}
