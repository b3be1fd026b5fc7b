package ks.cm.antivirus.defend;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cmsecurity.cloudspace.R;

/**
 * Keeps the defend service in the foreground: the defend service shows the foreground notice
 * under NOTIFICATION_ID, then this helper takes the same notice and drops it, so the defend
 * service stays a foreground service while the notice itself goes away where the system allows.
 */
public class EcmoService extends Service {
    static final int NOTIFICATION_ID = 1220;
    static final String CHANNEL_ID = "cms_defend";

    public static void startEcmoServiceNotification(Service service) {
        service.startForeground(NOTIFICATION_ID, buildNotification(service));
    }

    static Notification buildNotification(Context ctx) {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            }
            b = new Notification.Builder(ctx, CHANNEL_ID);
        } else {
            b = new Notification.Builder(ctx);
        }
        return b.setSmallIcon(R.drawable.intl_notification_normal_icon)
                .setContentTitle(ctx.getString(R.string.app_name))
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(NOTIFICATION_ID, buildNotification(this));
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
