package com.drarivik.cyrero.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.SmsProviderStub;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.core.db.SmsDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backupserver.BackupServer;

@RunWith(RobolectricTestRunner.class)
public class SmsBackupTest {
    private static final Uri SMS = Uri.parse("content://sms");
    private BackupServer server;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        server = SdkTestHost.start();
        SmsProviderStub.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A backed-up message marked for deletion is deleted from the server. */
    @Test
    public void markedMessageIsDeletedFromTheServer() throws Exception {
        ContentValues sms = new ContentValues();
        sms.put("address", "+15550111");
        sms.put("date", 1400000002000L);
        sms.put("type", 2);
        sms.put("body", "Running late");
        sms.put("read", 1);
        resolver.insert(SMS, sms);
        SyncReporter scanner = new SyncReporter();
        SmsSyncTask task = new SmsSyncTask(new BackupManager(RuntimeEnvironment.getApplication()),
                CallLogBackupTest.quietListener());
        scanner.countItems(2, false);
        task.prepareBackup(null, false);
        task.backupCallLogs("root", new SyncResultImpl(), false);
        String key = server.items(SdkTestHost.USER, "sms").keySet().iterator().next();

        new SmsDb(RuntimeEnvironment.getApplication()).updateFlags(new String[] {key}, 4, true);
        assertEquals(0, task.deleteCallLogs());

        assertTrue(server.items(SdkTestHost.USER, "sms").isEmpty());
    }

    /** Backed up, deleted on the device, listed back from the server and restored. */
    @Test
    public void messageIsBackedUpAndRestored() throws Exception {
        ContentValues sms = new ContentValues();
        sms.put("address", "+15550100");
        sms.put("date", 1400000000000L);
        sms.put("type", 1);
        sms.put("body", "See you at noon");
        sms.put("read", 1);
        resolver.insert(SMS, sms);

        SyncReporter scanner = new SyncReporter();
        SmsSyncTask task = new SmsSyncTask(new BackupManager(RuntimeEnvironment.getApplication()),
                CallLogBackupTest.quietListener());
        assertEquals(1, scanner.countItems(2, false));
        task.prepareBackup(null, false);
        assertEquals(0, task.backupCallLogs("root", new SyncResultImpl(), false));
        assertEquals(1, server.items(SdkTestHost.USER, "sms").size());

        resolver.delete(SMS, null, null);
        assertEquals(0, scanner.countItems(2 | 16, false));
        task.prepareRestore(null);
        assertEquals(0, task.restoreCallLogs("root", new SyncResultImpl()));

        Cursor c = resolver.query(SMS, new String[] {"address", "date", "type", "body"}, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals("+15550100", c.getString(0));
            assertEquals(1400000000000L, c.getLong(1));
            assertEquals(1, c.getInt(2));
            assertEquals("See you at noon", c.getString(3));
        } finally {
            c.close();
        }
    }
}
