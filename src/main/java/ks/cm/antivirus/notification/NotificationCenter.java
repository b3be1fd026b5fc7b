package ks.cm.antivirus.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.headsup.dismiss.ListViewInitializer;

/**
 * Shows heads-up notices: a high-priority notification that the system pops over the screen.
 * A notice with a timeout is taken away after that many seconds, and its listener is told it was
 * dismissed automatically.
 */
public class NotificationCenter {
    static final String CHANNEL_ID = "cms_headsup";
    static final int HEADSUP_ID = 1104;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static Runnable sPending;

    public static void show(Context context, final NotificationSpec spec) {
        final NotificationManager nm =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null || spec == null) {
            return;
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                        NotificationManager.IMPORTANCE_HIGH));
            }
            b = new Notification.Builder(context, CHANNEL_ID);
        } else {
            b = new Notification.Builder(context).setPriority(Notification.PRIORITY_HIGH);
        }
        b.setSmallIcon(spec.iconRes)
                .setContentTitle(spec.title)
                .setContentText(spec.subtitle)
                .setContentIntent(spec.contentIntent)
                .setAutoCancel(true);
        if (sPending != null) {
            sHandler.removeCallbacks(sPending);
            sPending = null;
        }
        nm.notify(HEADSUP_ID, b.build());
        if (spec.timeout > 0) {
            sPending = new Runnable() {
                @Override
                public void run() {
                    if (sPending == this) {
                        sPending = null;
                    }
                    nm.cancel(HEADSUP_ID);
                    if (spec.listener != null) {
                        spec.listener.onDismiss(ListViewInitializer.AUTO_DISMISS);
                    }
                }
            };
            sHandler.postDelayed(sPending, spec.timeout * 1000L);
        }
    }
}
