package com.b.a.b.d;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The image loader's hook that picks the bitmap to show out of those a BitmapLoader made for
 * the URI. Null: no image.
 */
public interface BitmapSelector {
    Bitmap selectBitmap(String uri, List<Bitmap> bitmaps);
}
