package com.b.a.b.d;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The image loader's hook (under the names the code gives it) that picks the bitmap to show out
 * of those an e made for the URI. Null: no image.
 */
public interface d {
    Bitmap a(String uri, List<Bitmap> bitmaps);
}
