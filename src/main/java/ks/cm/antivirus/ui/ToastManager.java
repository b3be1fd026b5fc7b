package ks.cm.antivirus.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Shows the queued BackupToastViews one after the other through the platform's toast queue, on
 * the main thread. A duration of Toast.LENGTH_LONG shows long, any other value short.
 */
public class ToastManager {
    private static final ToastManager sInstance = new ToastManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<ToastParams, Toast> mShown = new IdentityHashMap<ToastParams, Toast>();

    public static ToastManager getInstance() {
        return sInstance;
    }

    @SuppressWarnings("deprecation")
    void enqueue(final ToastParams params, final int duration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (params.view == null) {
                    return;
                }
                final Toast toast = new Toast(params.view.getContext());
                toast.setView(params.view);
                toast.setGravity(params.gravity, params.xOffset, params.yOffset);
                toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                synchronized (mShown) {
                    mShown.put(params, toast);
                }
                params.view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        synchronized (mShown) {
                            if (mShown.get(params) == toast) {
                                mShown.remove(params);
                            }
                        }
                    }
                });
                toast.show();
            }
        });
    }

    void cancel(final ToastParams params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast;
                synchronized (mShown) {
                    toast = mShown.remove(params);
                }
                if (toast != null) {
                    toast.cancel();
                }
            }
        });
    }
}
