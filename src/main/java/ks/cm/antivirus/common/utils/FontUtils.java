package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the app's assets, each loaded once.
 */
public class FontUtils {

    private static final HashMap<String, Typeface> CACHE = new HashMap<String, Typeface>();

    /**
     * The typeface in the asset of this name, or the default typeface when the asset is missing.
     */
    public static Typeface loadTypeface(Context context, String name) {
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(name);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), name);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                CACHE.put(name, typeface);
            }
            return typeface;
        }
    }
}
