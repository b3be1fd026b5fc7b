package ks.cm.antivirus.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cmsecurity.cloudspace.R;

import ks.cm.antivirus.antitheft.AntiTheftServiceHolder;
import ks.cm.antivirus.antitheft.AntitheftNoticeType;
import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Posts and cancels the app's notifications under their ids. A tap opens the NotifyInfo's intent.
 * An anti-theft notice (kind: an AntitheftNoticeType name) brings no intent: its button reads the
 * feature's label (HostActions), and a tap goes through ActionRouterActivity to the feature.
 */
public class NotificationHelper {
    static final String CHANNEL_ID = "cms_default";

    private static final NotificationHelper sInstance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return sInstance;
    }

    public void show(int id, CharSequence title, CharSequence tickerText, CharSequence text, NotifyInfo info) {
        Context ctx = MobileDubaApplication.getInstance().getApplicationContext();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            b = new Notification.Builder(ctx, CHANNEL_ID);
        } else {
            b = new Notification.Builder(ctx);
        }
        b.setSmallIcon(R.drawable.intl_notification_normal_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(tickerText)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        Intent intent = info != null ? info.getIntent() : null;
        String label = null;
        if (intent == null && info != null && isFeatureKind(info.kind)) {
            label = AntiTheftServiceHolder.getInstance().getLabel(info);
            intent = new Intent(ctx, ActionRouterActivity.class).setAction(ActionRouterActivity.ACTION_LAUNCH)
                    .putExtra(ActionRouterActivity.KEY_ACTIVITY, ActionRouterActivity.ACTIVITY_ANTITHEFT_RECOMMEND);
        }
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent tap = PendingIntent.getActivity(ctx, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            b.setContentIntent(tap);
            if (label != null) {
                b.addAction(0, label, tap);
            }
        }
        nm.notify(id, b.build());
    }

    private static boolean isFeatureKind(String kind) {
        for (AntitheftNoticeType type : AntitheftNoticeType.values()) {
            if (type.name().equals(kind)) {
                return true;
            }
        }
        return false;
    }

    public void cancel(int id) {
        Context ctx = MobileDubaApplication.getInstance().getApplicationContext();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(id);
        }
        NotifyManager.getInstance().onCancelled(id);
    }
}
