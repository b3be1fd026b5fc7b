package ks.cm.antivirus.antitheft;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A view shown over every other window through the WindowManager. The subclass inflates view and
 * adjusts layoutParams before show().
 */
public class OverlayWindow {
    protected final Context context;
    protected final WindowManager windowManager;
    protected final WindowManager.LayoutParams layoutParams;
    protected View view;
    private boolean showing;

    public OverlayWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    public void show() {
        if (!showing && view != null) {
            windowManager.addView(view, layoutParams);
            showing = true;
        }
    }

    public void dismiss() {
        if (showing) {
            showing = false;
            windowManager.removeView(view);
        }
    }

    /** True while the window is shown, that is while the phone is locked. */
    public boolean isLocked() {
        return showing;
    }
}
