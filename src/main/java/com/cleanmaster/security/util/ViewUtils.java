package com.cleanmaster.security.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes in pixels and the common set-up of views.
 */
public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return DimenUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * A list or scroll view that shows no over-scroll glow at its ends.
     */
    public static void setupListView(View view) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * An inflated row or card: no over-scroll glow in any scrolling view it holds.
     */
    public static void prepareView(View view) {
        setupListView(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                prepareView(group.getChildAt(i));
            }
        }
    }

    /**
     * Sets a background drawable and keeps the padding the view had, which a drawable with its own
     * padding would otherwise replace.
     */
    public static void setBackground(View view, int resId) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(resId);
        view.setPadding(left, top, right, bottom);
    }
}
