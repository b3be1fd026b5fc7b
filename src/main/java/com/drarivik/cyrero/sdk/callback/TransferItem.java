/*
 * Describes one transferable entry by its path string and its long size.
 */
package com.drarivik.cyrero.sdk.callback;

public interface TransferItem {

    public abstract String getPath();

    public abstract long getSize();

}
