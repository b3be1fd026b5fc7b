/*
 * Shows a short-lived popup by handing a view and a ToastParams record to the ToastManager
 * singleton, which queues and displays it. The constructor sets a default vertical offset from a
 * dimension resource, and setPosition can overwrite it. setView or makeText must supply the view
 * before show copies it into the params and enqueues them with the stored duration. The same
 * params instance goes to both enqueue and cancel, so the manager receives one object for both
 * calls.
 */
package ks.cm.antivirus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cmsecurity.cloudspace.R;

/**
 * Toast-like popup queued through {@link ToastManager}.
 */
public class BackupToastView {

    final ToastParams params;
    final Context context;
    View view;
    int duration;

    public BackupToastView(final Context context) {
        this.context = context;
        params = new ToastParams();
        // Default offset in pixels, used unless setPosition replaces it.
        params.yOffset = context.getResources().getDimensionPixelSize(R.dimen.toast_y_offset);
    }

    public void show() {
        if (view == null) {
            // Fails fast instead of enqueuing params that have no view.
            throw new RuntimeException("setView must have been called");
        }
        params.view = view;
        ToastManager.getInstance().enqueue(params, duration);
    }

    public void cancel() {
        params.clear();
        ToastManager.getInstance().cancel(params);
    }

    public void setView(final View view) {
        this.view = view;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public void setPosition(final int gravity, final int xOffset, final int yOffset) {
        params.gravity = gravity;
        params.xOffset = xOffset;
        params.yOffset = yOffset;
    }

    /**
     * Inflates the toast layout without a parent, puts the text in its android.R.id.message view
     * and sets the fields directly, so the result can be shown right away.
     */
    public static BackupToastView makeText(final Context context, final CharSequence text, final int duration) {
        final BackupToastView result = new BackupToastView(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.intl_safe_toast, null);
        final TextView tv = (TextView) v.findViewById(android.R.id.message);
        tv.setText(text);
        result.view = v;
        result.duration = duration;
        return result;
    }

    /**
     * Uses getText rather than getString, so styled text in the resource keeps its spans.
     */
    public static BackupToastView makeText(final Context context, final int resId, final int duration) {
        return makeText(context, context.getText(resId), duration);
    }
}
