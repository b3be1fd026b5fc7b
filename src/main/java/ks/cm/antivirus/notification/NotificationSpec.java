package ks.cm.antivirus.notification;

import android.app.PendingIntent;
import android.view.View;

import com.headsup.dismiss.DialogButtonHandler;

/**
 * A heads-up notice for NotificationCenter: its texts and icon, the view that shows them, what a
 * tap opens, how many seconds it stays (0: until dismissed) and who hears that it went away.
 */
public class NotificationSpec {
    public String title;
    public String subtitle;
    public int iconRes;
    public View customView;
    public PendingIntent contentIntent;
    public long timeout;
    public DialogButtonHandler listener;
}
