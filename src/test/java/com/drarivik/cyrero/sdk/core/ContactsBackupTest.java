package com.drarivik.cyrero.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.drarivik.cyrero.sdk.ContactsProviderStub;
import com.drarivik.cyrero.sdk.SdkTestHost;
import com.drarivik.cyrero.sdk.backup.BackupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backupserver.BackupServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsBackupTest {
    private BackupServer server;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        server = SdkTestHost.start();
        ContactsProviderStub.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private long addContact(String name, String phone) {
        Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        long id = Long.parseLong(raw.getLastPathSegment());
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", id);
        v.put("mimetype", "vnd.android.cursor.item/name");
        v.put("data1", name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        v.clear();
        v.put("raw_contact_id", id);
        v.put("mimetype", "vnd.android.cursor.item/phone_v2");
        v.put("data1", phone);
        v.put("data2", "2");
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        return id;
    }

    @Test
    public void contactIsBackedUpDeletedLocallyAndRestored() throws Exception {
        long raw = addContact("Ada Lovelace", "+44 20 7946 0000");
        LocalContactSync scanner = new LocalContactSync();
        ContactsBackup task = new ContactsBackup(CallLogBackupTest.quietListener(),
                new BackupManager(RuntimeEnvironment.getApplication()));

        assertEquals(1, scanner.countItems(1, false));
        task.prepareBackup(null, false);
        assertEquals(0, task.backupCallLogs("root", new SyncResultImpl(), false));
        assertEquals(1, server.items(SdkTestHost.USER, "contact").size());

        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, "_id = " + raw, null);
        scanner.countItems(1, false);
        task.prepareRestore(null);
        assertEquals(0, task.restoreCallLogs("root", new SyncResultImpl()));

        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                "mimetype = 'vnd.android.cursor.item/phone_v2'", null, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals("+442079460000", c.getString(0));
        } finally {
            c.close();
        }
    }
}
