package com.drarivik.cyrero.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.MmsProviderStub;
import com.drarivik.cyrero.sdk.SmsProviderStub;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.core.db.SmsDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import backupserver.BackupServer;

@RunWith(RobolectricTestRunner.class)
public class SmsBackupTest {
    private static final Uri SMS = Uri.parse("content://sms");
    private static final Uri MMS = Uri.parse("content://mms");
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
        task.backupData("root", new SyncResultImpl(), false);
        String key = server.items(SdkTestHost.USER, "sms").keySet().iterator().next();

        new SmsDb(RuntimeEnvironment.getApplication()).updateFlags(new String[] {key}, 4, true);
        assertEquals(0, task.deleteData());

        assertTrue(server.items(SdkTestHost.USER, "sms").isEmpty());
    }

    /**
     * An SMS and two MMS (text and picture) are backed up; the phone loses them and the app its
     * data, and the restore brings them back, the pictures byte for byte.
     */
    @Test
    public void messageIsBackedUpAndRestored() throws Exception {
        ContentValues sms = new ContentValues();
        sms.put("address", "+15550100");
        sms.put("date", 1400000000000L);
        sms.put("type", 1);
        sms.put("body", "See you at noon");
        sms.put("read", 1);
        resolver.insert(SMS, sms);
        MmsProviderStub.register();
        byte[][] pictures = {picture(1), picture(2)};
        addMms("m-1", "+15550101", "Beach", pictures[0]);
        addMms("m-2", "+15550102", "Cake", pictures[1]);

        SyncReporter scanner = new SyncReporter();
        SmsSyncTask task = new SmsSyncTask(new BackupManager(RuntimeEnvironment.getApplication()),
                CallLogBackupTest.quietListener());
        assertEquals(3, scanner.countItems(2, false));
        task.prepareBackup(null, false);
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        assertEquals(1, server.items(SdkTestHost.USER, "sms").size());
        assertEquals(2, server.items(SdkTestHost.USER, "mms").size());

        resolver.delete(SMS, null, null);
        resolver.delete(MMS, null, null);
        SdkTestHost.clearAppData();
        scanner = new SyncReporter();
        task = new SmsSyncTask(new BackupManager(RuntimeEnvironment.getApplication()),
                CallLogBackupTest.quietListener());
        assertEquals(0, scanner.countItems(2 | 16, false));
        task.prepareRestore(null);
        assertEquals(0, task.restoreData("root", new SyncResultImpl()));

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
        c = resolver.query(MMS, new String[] {"_id", "m_id"}, null, null, "m_id");
        try {
            for (int i = 0; i < pictures.length; i++) {
                assertTrue(c.moveToNext());
                assertEquals("m-" + (i + 1), c.getString(1));
                assertArrayEquals(pictures[i], part(c.getString(0)));
            }
            assertFalse(c.moveToNext());
        } finally {
            c.close();
        }
    }

    /** A JPEG-sized picture whose bytes tell it apart. */
    private static byte[] picture(int seed) {
        byte[] data = new byte[20000 + seed];
        new Random(seed).nextBytes(data);
        return data;
    }

    /** A received MMS from the address, with a text part and a JPEG part holding the picture. */
    private void addMms(String id, String address, String text, byte[] picture) throws Exception {
        ContentValues v = new ContentValues();
        v.put("msg_box", 1);
        v.put("m_id", id);
        v.put("date", 1400000000L);
        v.put("m_type", 132);
        String mid = resolver.insert(MMS, v).getLastPathSegment();
        v.clear();
        v.put("msg_id", mid);
        v.put("address", address);
        v.put("type", 137);
        resolver.insert(Uri.parse("content://mms/" + mid + "/addr"), v);
        v.clear();
        v.put("mid", mid);
        v.put("ct", "text/plain");
        v.put("text", text);
        resolver.insert(Uri.parse("content://mms/" + mid + "/part"), v);
        v.put("ct", "image/jpeg");
        v.remove("text");
        OutputStream out = resolver.openOutputStream(resolver.insert(Uri.parse("content://mms/" + mid + "/part"), v));
        out.write(picture);
        out.close();
    }

    /** The data of the message's picture part. */
    private byte[] part(String mid) throws Exception {
        Cursor c = resolver.query(Uri.parse("content://mms/part"), new String[] {"_id"},
                "mid = ? AND ct = 'image/jpeg'", new String[] {mid}, null);
        try {
            assertTrue(c.moveToFirst());
            InputStream in = resolver.openInputStream(Uri.parse("content://mms/part/" + c.getString(0)));
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
            in.close();
            return data.toByteArray();
        } finally {
            c.close();
        }
    }
}
