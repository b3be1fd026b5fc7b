/*
 * Receives a server login outcome: onProgress with the expire and renew times on success, onFailed
 * otherwise.
 */
package com.drarivik.cmbackupsdk.phototrims;

public interface TrimCallback {
    void onProgress(long expired, long renew);
    void onFailed();
}
