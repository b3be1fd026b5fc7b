package com.drarivik.cyrero.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;

import com.drarivik.cyrero.sdk.CallLogProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.callback.TransferListener;
import com.drarivik.cyrero.sdk.core.db.CallLogDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import backupserver.BackupServer;

@RunWith(RobolectricTestRunner.class)
public class CallLogBackupTest {
    private BackupServer server;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        server = SdkTestHost.start();
        CallLogProviderStub.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    static TransferListener quietListener() {
        return (TransferListener) Proxy.newProxyInstance(TransferListener.class.getClassLoader(),
                new Class<?>[] {TransferListener.class}, (proxy, method, args) -> null);
    }

    /**
     * A backed-up call marked for deletion is deleted from the server; the device's copy stays,
     * as a local row that the next filtered backup leaves out.
     */
    @Test
    public void markedCallIsDeletedFromTheServer() throws Exception {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "+15550199");
        call.put(CallLog.Calls.TYPE, 1);
        call.put(CallLog.Calls.DATE, 1400000001000L);
        call.put(CallLog.Calls.DURATION, 5);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);
        CallLogScanner scanner = new CallLogScanner();
        CallLogSyncTask task = new CallLogSyncTask(new BackupManager(RuntimeEnvironment.getApplication()),
                quietListener());
        scanner.countItems(4, false);
        task.prepareBackup(null, false);
        task.backupData("root", new SyncResultImpl(), false);
        String key = server.items(SdkTestHost.USER, "calllog").keySet().iterator().next();

        CallLogDb store = new CallLogDb(RuntimeEnvironment.getApplication());
        store.updateFlags(new String[] {key}, 4, true);
        assertEquals(1, task.countDelete());
        assertEquals(0, task.deleteData());

        assertTrue(server.items(SdkTestHost.USER, "calllog").isEmpty());
        assertEquals(1, store.countLocation(1));
        assertTrue(store.queryChecked(1, true).isEmpty());
    }

    /** Backed up, deleted on the device, listed back from the server and restored. */
    @Test
    public void callIsBackedUpAndRestoredFromTheServer() throws Exception {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "+15550100");
        call.put(CallLog.Calls.CACHED_NAME, "Bob");
        call.put(CallLog.Calls.TYPE, 2);
        call.put(CallLog.Calls.DATE, 1400000000000L);
        call.put(CallLog.Calls.DURATION, 60);
        resolver.insert(CallLog.Calls.CONTENT_URI, call);

        CallLogScanner scanner = new CallLogScanner();
        CallLogSyncTask task = new CallLogSyncTask(new BackupManager(RuntimeEnvironment.getApplication()),
                quietListener());
        assertEquals(1, scanner.countItems(4, false));
        task.prepareBackup(null, false);
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        assertEquals(1, server.items(SdkTestHost.USER, "calllog").size());

        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        scanner.countItems(4, false);
        assertEquals(0, scanner.countItems(0x20, false));
        task.prepareRestore(null);
        assertEquals(0, task.restoreData("root", new SyncResultImpl()));

        Cursor c = resolver.query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}, null, null, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals("+15550100", c.getString(0));
            assertEquals(2, c.getInt(1));
            assertEquals(1400000000000L, c.getLong(2));
            assertEquals(60, c.getInt(3));
        } finally {
            c.close();
        }
    }
}
