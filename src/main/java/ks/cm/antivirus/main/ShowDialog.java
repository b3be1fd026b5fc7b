/*
 * Dialog that shows a view supplied by the caller, sizes its window in onCreate to nearly the full
 * screen width, and swallows exceptions from show and dismiss. show goes ahead only if the context
 * is an Activity that is not finishing, or if setWindowType has chosen a phone, system alert or
 * toast window type, so other dialogs stay hidden. setSize, setPosition and setWindowType change
 * the window fetched in the constructor directly.
 */
package ks.cm.antivirus.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cleanmaster.security.util.ViewUtils;

public class ShowDialog extends Dialog {
    /**
     * Window对象
     */
    private Window window = null;

    /**
     * Content对象
     */
    private View contentView = null;

    /**
     * When false, onCreate turns off cancel-on-outside-touch; when true, the Dialog default is
     * kept.
     */
    private boolean cancelOnTouchOutside = true;
    private Context context = null;
    /**
     * Set by setWindowType; it lets show go ahead even when the context is not a live Activity.
     */
    private boolean systemAlert = false;

    /**
     * 构造函数，
     *
     * @param context
     * @param id
     */
    public ShowDialog(Context context, int id, View view) {
        // id is passed to Dialog as its theme resource.
        super(context, id);
        this.contentView = view;
        this.window = getWindow();
        this.context = context;
    }

    /**
     * 构造函数，
     *
     * @param context
     * @param id
     */
    public ShowDialog(Context context, int id, View view, boolean cancelOnTouchOutside) {
        super(context, id);
        this.contentView = view;
        this.window = getWindow();
        this.context = context;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    /**
     * 设置Window的大小
     *
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        if (window != null) {
            WindowManager.LayoutParams ml = window.getAttributes();
            ml.width = width;
            // A height of 0 or less keeps the window's current height, which is how onCreate
            // changes only the width.
            if (height > 0) {
                ml.height = height;
            }

            window.setAttributes(ml);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(contentView);

        try {
            // The width is the screen width minus a 10 dp margin on each side, e.g. 1080 px with
            // dpToPx giving 30 sets 1020; any failure here leaves the default size.
            int x = ViewUtils.getScreenWidth(context);
            int xIndent = ViewUtils.dpToPx(context, 10.0F);
            this.setSize(x - xIndent * 2, 0);
        } catch (Exception e) {
        }

        if (!cancelOnTouchOutside) {
            this.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 设置位置
     *
     * @param x
     * @param y
     */
    public void setPosition(int gravity, int x, int y) {
        WindowManager.LayoutParams ml = window.getAttributes();
        ml.x = x;
        ml.y = y;
        ml.gravity = gravity;

        window.setAttributes(ml);
    }

    @Override
    public void show() {
        // A context that is not an Activity, or is finishing, shows nothing unless a system window
        // type was set, and show errors are dropped, so show may silently do nothing.
        if (systemAlert || isActivityAlive()) {
            try {
                super.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public boolean isActivityAlive() {
        // Contexts that are not an Activity count as not alive, so such dialogs depend on
        // setWindowType to be shown.
        if (context != null && context instanceof Activity) {
            return !(((Activity) context).isFinishing());
        }
        return false;
    }

    public void setWindowType(int type) {
        // Must be called before show for contexts that are not an Activity; any other type sets
        // systemAlert back to false.
        systemAlert = (type == WindowManager.LayoutParams.TYPE_PHONE || type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT || type == WindowManager.LayoutParams.TYPE_TOAST);
        window.setType(type);
    }
}
