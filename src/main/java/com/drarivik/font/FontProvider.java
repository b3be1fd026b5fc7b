/*
 * Supplies typefaces and font name and variant strings for FontHolder's static lookups.
 */
package com.drarivik.font;

import android.content.Context;
import android.graphics.Typeface;

public interface FontProvider {

    Typeface createTypeface(Context context, String fontName);

    String getFontName();

    String getFontVariant();
}
