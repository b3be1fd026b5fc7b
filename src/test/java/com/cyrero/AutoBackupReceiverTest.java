package com.cyrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.util.SparseIntArray;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.phototrims.BackupNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's auto-backup broadcasts (BackupNotifier) reach AutoBackupReceiver, which posts
 * the backup result notification (type 1) and the new-data notification (type 2).
 */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupReceiverTest {

    private static Notification posted(int id) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
    }

    @Test
    public void backupResultAndNewDataArePosted() {
        BackupSdk.appContext = RuntimeEnvironment.getApplication();
        SparseIntArray items = new SparseIntArray();
        items.put(1, 3);
        items.put(12, 1);

        BackupNotifier.broadcastNewItems(items, AutoBackupReceiver.CAUSE_CONTACT);
        Notification result = posted(4000);
        assertEquals("Backup finished", result.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Backed up: 3 new contacts, 1 new photo",
                result.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        BackupNotifier.broadcastChangedItems(items, AutoBackupReceiver.CAUSE_PICTURE);
        Notification newData = posted(4001);
        assertEquals("New data to back up", newData.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(2, newData.contentIntent == null ? -1
                : shadowOf(newData.contentIntent).getSavedIntent().getIntExtra("anti_theft_backup_noti_type", -1));
    }

    @Test
    public void newDataIsAnnouncedAtMostOnceADay() {
        Application app = RuntimeEnvironment.getApplication();
        BackupSdk.appContext = app;
        SparseIntArray items = new SparseIntArray();
        items.put(3, 2);
        BackupNotifier.broadcastChangedItems(items, AutoBackupReceiver.CAUSE_CALLLOG);
        assertNotNull(posted(4001));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        BackupNotifier.broadcastChangedItems(items, AutoBackupReceiver.CAUSE_CALLLOG);
        assertNull(posted(4001));
    }
}
