package com.cyrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.SparseIntArray;

import com.cyrero.bridge.CyreRoBridge;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.config.ConfigManager;
import com.drarivik.cmbackupsdk.phototrims.BackupNotifier;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.service.CyreRoEngineService;
import com.drarivik.cyrero.sdk.ContactsProviderStub;
import com.drarivik.cyrero.sdk.MediaStoreProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import backupserver.BackupServer;

/**
 * With auto backup on, contacts and photos added on the phone reach the backup server by
 * themselves; the SDK's auto-backup broadcasts (BackupNotifier) reach AutoBackupReceiver, which
 * posts the backup result notification (type 1) and the new-data notification (type 2).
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


    @Test
    public void addedContactsAndPhotosReachTheServerByThemselves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupServer server = SdkTestHost.start();
        SdkTestHost.resetBackupClient();
        ContactsProviderStub.register();
        MediaStoreProviderStub.register();
        SdkTestHost.signInOnWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CmbSdkPrefs.getInstance().setAutoBackupSwitch(true);
        ConfigManager.getInstance(app).setChildSelected(1, 0, true); // photos; contacts are on by default
        SdkTestHost.addContact("Ada Lovelace", "+44 20 7946 0000");
        CyreRoEngineService engine = SdkTestHost.bindBackupServices();
        CyreRoBridge.startCoreService();
        long until = System.currentTimeMillis() + 30000;
        while (!(PhotoBackupManager.getInstance().isCoreConnected()
                && PhotoBackupManager.getInstance().getBackupPendingCount() > 0)
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        SdkTestHost.addContact("Charles Babbage", "+44 20 7946 0001");
        SdkTestHost.addContact("Grace Hopper", "+1 202 555 0100");
        SdkTestHost.takePhoto("IMG_0101.jpg", 1200, 900);
        SdkTestHost.takePhoto("IMG_0102.jpg", 1200, 900);
        // The observers wait for the changes to settle, the auto backup for more changes; the
        // engine service gets the start commands as the system delivers them.
        until = System.currentTimeMillis() + 60000;
        while ((server.items(SdkTestHost.USER, "contact").size() < 3
                || server.items(SdkTestHost.USER, "photo").size() < 2)
                && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (CyreRoEngineService.class.getName().equals(started.getComponent().getClassName())) {
                    engine.onStartCommand(started, 0, 1);
                }
            }
        }
        assertEquals(3, server.items(SdkTestHost.USER, "contact").size());
        assertEquals(2, server.items(SdkTestHost.USER, "photo").size());
    }
}
