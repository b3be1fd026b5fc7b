package com.drarivik.cyrero.ui.widget.networkimageview;

import android.graphics.Bitmap;

/**
 * Bitmaps of the image views, by key, and the loads still running for them.
 */
public interface ImageCache {

    /** The cached bitmap, or null. */
    Bitmap getBitmap(String key);

    /** A null bitmap drops the key. */
    void putBitmap(String key, Bitmap bitmap);

    /** Drops every bitmap and stops the loads still waiting. */
    void clear();

    /** Stops the loads still waiting; the cached bitmaps stay. */
    void cancelAll();

    /** Runs {@code request} for {@code key} off the UI thread; the result arrives on the UI thread. */
    void load(String key, ImageRequest request, ImageRequest.Callback callback);
}
