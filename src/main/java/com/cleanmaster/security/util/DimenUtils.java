package com.cleanmaster.security.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Converts dp to pixels and sizes views against the screen. Layouts were drawn for a screen of
 * 360 x 640 dp: horizontalPx, verticalPx and scaleTextSize stretch a value drawn for that screen
 * to the real one. A size or margin of -3 (KEEP) leaves the current value as it is.
 */
public class DimenUtils {

    public static final int KEEP = -3;

    private static final float DESIGN_WIDTH_DP = 360f;
    private static final float DESIGN_HEIGHT_DP = 640f;

    private static DisplayMetrics sMetrics;

    /**
     * Reads the display of the application context; before this runs, the system display is used.
     */
    public static void init(Context context) {
        sMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics() {
        DisplayMetrics metrics = sMetrics;
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }

    public static float getScale() {
        return metrics().density;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * getScale() + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Like a dimension pixel size: rounded, and at least one pixel for any non-zero size.
     */
    public static int toPixelSize(float dp) {
        int px = dpToPx(dp);
        if (px == 0 && dp != 0) {
            return dp > 0 ? 1 : -1;
        }
        return px;
    }

    public static int horizontalPx(float designDp) {
        return (int) (designDp * getScreenWidth() / DESIGN_WIDTH_DP + 0.5f);
    }

    public static int verticalPx(float designDp) {
        return (int) (designDp * getScreenHeight() / DESIGN_HEIGHT_DP + 0.5f);
    }

    /**
     * A text size in sp for this screen, given the size drawn for the design screen.
     */
    public static float scaleTextSize(float designSp) {
        DisplayMetrics metrics = metrics();
        float widthDp = metrics.widthPixels / metrics.density;
        float heightDp = metrics.heightPixels / metrics.density;
        return designSp * Math.min(widthDp / DESIGN_WIDTH_DP, heightDp / DESIGN_HEIGHT_DP);
    }

    public static void setLayoutSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if ((width == KEEP || params.width == width) && (height == KEEP || params.height == height)) {
            // Unchanged: no new layout pass (MyAlertController calls this from a layout listener).
            return;
        }
        if (width != KEEP) {
            params.width = width;
        }
        if (height != KEEP) {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams margins;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams) params;
        } else if (params != null) {
            margins = new ViewGroup.MarginLayoutParams(params);
        } else {
            margins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        margins.setMargins(left != KEEP ? left : margins.leftMargin,
                top != KEEP ? top : margins.topMargin,
                right != KEEP ? right : margins.rightMargin,
                bottom != KEEP ? bottom : margins.bottomMargin);
        view.setLayoutParams(margins);
    }
}
