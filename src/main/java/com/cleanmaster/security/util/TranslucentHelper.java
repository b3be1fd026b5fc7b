package com.cleanmaster.security.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cleanmaster.security.TranslucentActivity;

/**
 * Lets a TranslucentActivity draw under translucent system bars (KitKat and later): its window is
 * made translucent before content is set, and its background views then fit the system windows so
 * that their content stays clear of the bars.
 */
public class TranslucentHelper {

    public static boolean isTranslucentEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Must run before setContentView.
     */
    public static <A extends Activity & TranslucentActivity> void handleTranslucent(A activity) {
        if (!isTranslucentEnabled()) {
            return;
        }
        Window window = activity.getWindow();
        if (activity.isTranslucentStatusBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (activity.isTranslucentNaviBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Runs after each content change.
     */
    public static <A extends Activity & TranslucentActivity> void applyFitSystemWindow(A activity) {
        if (!isTranslucentEnabled() || !activity.isTranslucentStatusBar()) {
            return;
        }
        int[] ids = activity.getBackgroundViewId();
        if (ids == null) {
            return;
        }
        for (int id : ids) {
            View view = activity.findViewById(id);
            if (view != null) {
                view.setFitsSystemWindows(true);
                requestInsets(view);
            }
        }
    }

    /**
     * Asks for the insets again: requestApplyInsets exists from API level 20, older levels use
     * requestFitSystemWindows.
     */
    public static void requestInsets(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            view.requestApplyInsets();
        } else {
            view.requestFitSystemWindows();
        }
    }
}
