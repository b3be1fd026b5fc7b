package com.drarivik.cmbackupsdk.phototrims;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.NotificationBridge;
import com.drarivik.cmbackupsdk.NotificationListener;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A finished photo restore is announced through the notification bridge as notification 3,
 * with the restore title and the photo counts.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupNotifierTest {

    @Test
    public void photoRestoreIsAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        final List<String> posted = new ArrayList<String>();
        NotificationBridge.getInstance().setListener(new NotificationListener() {
            @Override
            public void onNotificationPosted(int id, CharSequence ticker, CharSequence title,
                    CharSequence text, Intent contentIntent) {
                posted.add(id + "|" + title + "|" + text);
            }

            @Override
            public void onNotificationCancelled(int id) {
            }
        });

        BackupNotifier.showRecoverNotification(12, 1, 0);

        assertEquals(1, posted.size());
        assertEquals("3|Restore finished|1 photo restored", posted.get(0));
    }

    /**
     * A finished trim, posted through the listener the app's start registers, is titled as
     * finished and tells the count in its text.
     */
    @Test
    public void trimNotificationShowsItsCount() {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);

        BackupNotifier.notifyTrimResult(3, 3);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Photo trim finished", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("3 photos trimmed and backed up", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
