/*
 * Callback that decodes one bitmap source with the given options.
 */
package com.drarivik.cyrero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

interface BitmapDecoder {
    Bitmap decode(BitmapFactory.Options options);
}
