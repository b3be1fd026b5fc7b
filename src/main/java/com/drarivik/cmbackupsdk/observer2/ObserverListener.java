/*
 * Callback through which observers report a changed data type by integer code.
 */
package com.drarivik.cmbackupsdk.observer2;

public interface ObserverListener {
    public void onDataChanged(int type);
}
