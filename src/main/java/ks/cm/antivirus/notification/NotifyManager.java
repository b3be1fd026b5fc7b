package ks.cm.antivirus.notification;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * Orders the app's notifications: a feature asks to show one under its id, and its listener is
 * told on the main thread when to post it. A request for an id already showing replaces it; the
 * earlier listener hears that its notification was dismissed.
 */
public class NotifyManager {
    private static final NotifyManager sInstance = new NotifyManager();

    private final SparseArray<NotifyListener> mShowing = new SparseArray<NotifyListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static NotifyManager getInstance() {
        return sInstance;
    }

    public void notify(final int notifyId, final NotifyListener listener) {
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                NotifyListener old;
                synchronized (mShowing) {
                    old = mShowing.get(notifyId);
                    mShowing.put(notifyId, listener);
                }
                if (old != null && old != listener) {
                    old.onDismissed(notifyId);
                }
                listener.onDisplayed(notifyId);
            }
        });
    }

    /**
     * The notification under the id was cancelled.
     */
    void onCancelled(int notifyId) {
        NotifyListener old;
        synchronized (mShowing) {
            old = mShowing.get(notifyId);
            mShowing.remove(notifyId);
        }
        if (old != null) {
            old.onDismissed(notifyId);
        }
    }
}
