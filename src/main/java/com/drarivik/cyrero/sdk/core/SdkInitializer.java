/*
 * Runs one-time SDK setup by delegating to StoragePaths.initPaths; it holds no state.
 */
package com.drarivik.cyrero.sdk.core;

import com.drarivik.cyrero.sdk.storage.StoragePaths;

public class SdkInitializer {
    public static void initialize() {
        StoragePaths.initPaths();
    }
}
