/*
 * Callback that decodes one image source with the given BitmapFactory options; ImageUtils calls it
 * twice per image.
 */
package com.drarivik.cyrero.sdk.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

interface BitmapDecoder {
    Bitmap decode(BitmapFactory.Options options);
}
