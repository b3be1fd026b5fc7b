package com.cleanmaster.security.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shared decode settings for images shown in lists and cards.
 */
public class BitmapUtils {

    /**
     * Full colour with alpha, and pixels the system may drop and decode again under memory
     * pressure (honoured before Lollipop).
     */
    @SuppressWarnings("deprecation")
    public static void initOptions(BitmapFactory.Options options) {
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
    }
}
