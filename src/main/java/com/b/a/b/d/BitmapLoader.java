package com.b.a.b.d;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The image loader's hook that makes the bitmaps of an app-defined URI itself, instead of
 * downloading and decoding a stream. Null: no image.
 */
public interface BitmapLoader {
    List<Bitmap> loadBitmaps(String uri);
}
