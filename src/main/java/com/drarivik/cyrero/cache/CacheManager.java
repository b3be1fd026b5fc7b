/*
 * Static entry point that empties the shared ItemCache singleton's group caches.
 */
package com.drarivik.cyrero.cache;

public class CacheManager {
    public static void clearCache() {
        ItemCache.getInstance().clearAll();
    }
}
