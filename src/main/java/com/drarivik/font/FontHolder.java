/*
 * Static access point to a single FontProvider; until setProvider is called, lookups return null
 * or empty strings.
 */
package com.drarivik.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

public class FontHolder {

    private static FontProvider provider = null;

    public static void setProvider(FontProvider p) {
        provider = p;
    }

    public static Typeface getTypeface(Context context, String fontPath) {
        // A null context or an empty path also gives null without asking the provider.
        if (provider != null && context != null && !TextUtils.isEmpty(fontPath)) {
            return provider.createTypeface(context, fontPath);
        }
        return null;
    }

    public static String getFontName() {
        return provider == null ? "" : provider.getFontName();
    }

    public static String getFontVariant() {
        return provider == null ? "" : provider.getFontVariant();
    }
}
