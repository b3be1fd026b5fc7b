package ks.cm.antivirus.applock.theme.style;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.cmsecurity.cloudspace.R;

import java.util.HashMap;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Colours of the scanning-style backgrounds of the app lock and vault screens: a top-to-bottom
 * gradient, its solid background colour, and tints taken from app icons.
 */
public class ScanBackgroundStyle {
    private static final HashMap<String, Integer> tintCache = new HashMap<String, Integer>();

    public static int getStartColor() {
        return color(R.color.applock_scan_background_start);
    }

    public static int getEndColor() {
        return color(R.color.applock_scan_background_end);
    }

    public static int getBackgroundColor() {
        return getStartColor();
    }

    private static int color(int resId) {
        return MobileDubaApplication.getInstance().getResources().getColor(resId);
    }

    /**
     * The average opaque colour of an icon, kept per package so it is computed once.
     */
    public static synchronized int cacheTint(String pkg, Drawable icon) {
        Integer cached = tintCache.get(pkg);
        if (cached != null) {
            return cached;
        }
        int size = 16;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, size, size);
        icon.draw(new Canvas(bitmap));
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                int p = bitmap.getPixel(x, y);
                if (Color.alpha(p) > 128) {
                    r += Color.red(p);
                    g += Color.green(p);
                    b += Color.blue(p);
                    n++;
                }
            }
        }
        bitmap.recycle();
        int tint = n == 0 ? getStartColor() : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        tintCache.put(pkg, tint);
        return tint;
    }

    /**
     * Darkens a colour so that white text stays readable on it.
     */
    public static int adjustColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(hsv[2], 0.7f);
        return Color.HSVToColor(Color.alpha(color) == 0 ? 0xFF : Color.alpha(color), hsv);
    }
}
