package com.drarivik.cyrero.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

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

    private long addContact(String name, String phone, long group) {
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
        v.clear();
        v.put("raw_contact_id", id);
        v.put("mimetype", "vnd.android.cursor.item/group_membership");
        v.put("data1", group);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        return id;
    }

    private long addGroup(String title) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        return Long.parseLong(resolver.insert(ContactsContract.Groups.CONTENT_URI, v).getLastPathSegment());
    }

    /**
     * Three contacts in two groups are backed up; the phone loses them and the groups, and the
     * restore brings back the groups with their members.
     */
    @Test
    public void contactIsBackedUpDeletedLocallyAndRestored() throws Exception {
        long familia = addGroup("Familia");
        long trabalho = addGroup("Trabalho");
        addContact("Ada Lovelace", "+44 20 7946 0000", familia);
        addContact("Byron Lovelace", "+44 20 7946 0001", familia);
        addContact("Charles Babbage", "+44 20 7946 0002", trabalho);
        LocalContactSync scanner = new LocalContactSync();
        ContactsBackup task = new ContactsBackup(CallLogBackupTest.quietListener(),
                new BackupManager(RuntimeEnvironment.getApplication()));

        assertEquals(3, scanner.countItems(1, false));
        task.prepareBackup(null, false);
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        assertEquals(3, server.items(SdkTestHost.USER, "contact").size());
        assertEquals(2, server.items(SdkTestHost.USER, "contactg").size());

        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        resolver.delete(ContactsContract.Groups.CONTENT_URI, null, null);
        scanner.countItems(1, false);
        task.prepareRestore(null);
        assertEquals(0, task.restoreData("root", new SyncResultImpl()));

        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                "mimetype = 'vnd.android.cursor.item/phone_v2' AND data1 = '+442079460000'", null, null);
        try {
            assertTrue(c.moveToFirst());
        } finally {
            c.close();
        }
        assertEquals("[Ada Lovelace, Byron Lovelace]", members("Familia").toString());
        assertEquals("[Charles Babbage]", members("Trabalho").toString());
    }

    /**
     * A contact's photo goes to the server with it and comes back on a phone whose contacts and
     * app data were cleared.
     */
    @Test
    public void contactPhotoIsBackedUpAndRestored() throws Exception {
        byte[] photo = "a contact's photo".repeat(300).getBytes();
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", addContact("Ada Lovelace", "+44 20 7946 0000", addGroup("Familia")));
        v.put("mimetype", "vnd.android.cursor.item/photo");
        v.put("data15", photo);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        new LocalContactSync().countItems(1, false);
        ContactsBackup task = new ContactsBackup(CallLogBackupTest.quietListener(),
                new BackupManager(RuntimeEnvironment.getApplication()));
        task.prepareBackup(null, false);
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        String key = server.items(SdkTestHost.USER, "contact").keySet().iterator().next();
        assertNotNull(server.file(SdkTestHost.USER, key));

        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        SdkTestHost.clearAppData();
        new LocalContactSync().countItems(1 | 8, false);
        task = new ContactsBackup(CallLogBackupTest.quietListener(), new BackupManager(RuntimeEnvironment.getApplication()));
        task.prepareRestore(null);
        assertEquals(0, task.restoreData("root", new SyncResultImpl()));

        Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] {"_id"}, null, null, null);
        assertTrue(c.moveToFirst());
        Uri ada = ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, c.getLong(0));
        c.close();
        InputStream in = resolver.openAssetFileDescriptor(Uri.withAppendedPath(ada, "display_photo"), "r").createInputStream();
        assertArrayEquals(photo, in.readAllBytes());
        in.close();
    }

    /** A phone with more raw contacts than one read batch (800) has every contact scanned. */
    @Test
    public void everyContactOfALongListIsScanned() throws Exception {
        long group = addGroup("Familia");
        for (int i = 0; i < 805; i++) {
            addContact(String.format("Contact %04d", i), String.format("+44 20 7946 %04d", i), group);
        }
        assertEquals(805, new LocalContactSync().countItems(1, false));
    }

    /**
     * A postal address with a custom type and its label comes back with the type, the label and
     * each part in the column it was backed up from.
     */
    @Test
    public void postalAddressIsRestoredColumnForColumn() throws Exception {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", addContact("Ada Lovelace", "+44 20 7946 0000", addGroup("Familia")));
        v.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
        v.put("data1", "12 Baker Street, London");
        v.put("data2", "0");
        v.put("data3", "Salon");
        v.put("data4", "12 Baker Street");
        v.put("data7", "London");
        v.put("data9", "NW1 6XE");
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);

        backUpDeleteAndRestore();

        assertEquals("12 Baker Street, London|0|Salon|12 Baker Street|London|NW1 6XE",
                restoredRow("postal-address_v2", "data1", "data2", "data3", "data4", "data7", "data9"));
    }

    /** A home e-mail address comes back as a home address, with no label. */
    @Test
    public void emailTypeIsRestored() throws Exception {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", addContact("Ada Lovelace", "+44 20 7946 0000", addGroup("Familia")));
        v.put("mimetype", "vnd.android.cursor.item/email_v2");
        v.put("data1", "ada@example.com");
        v.put("data2", "1");
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);

        backUpDeleteAndRestore();

        assertEquals("ada@example.com|1|", restoredRow("email_v2", "data1", "data2", "data3"));
    }

    /** A contact's nickname comes back as its nickname. */
    @Test
    public void nicknameIsRestored() throws Exception {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", addContact("Ada Lovelace", "+44 20 7946 0000", addGroup("Familia")));
        v.put("mimetype", "vnd.android.cursor.item/nickname");
        v.put("data1", "Addie");
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);

        backUpDeleteAndRestore();

        assertEquals("Addie", restoredRow("nickname", "data1"));
    }

    /** Backs up the phone's contacts, deletes them and their groups, and restores them. */
    private void backUpDeleteAndRestore() throws Exception {
        LocalContactSync scanner = new LocalContactSync();
        ContactsBackup task = new ContactsBackup(CallLogBackupTest.quietListener(),
                new BackupManager(RuntimeEnvironment.getApplication()));
        scanner.countItems(1, false);
        task.prepareBackup(null, false);
        assertEquals(0, task.backupData("root", new SyncResultImpl(), false));
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        resolver.delete(ContactsContract.Groups.CONTENT_URI, null, null);
        scanner.countItems(1, false);
        task.prepareRestore(null);
        assertEquals(0, task.restoreData("root", new SyncResultImpl()));
    }

    /** The given columns of the one restored data row of the mimetype, joined with "|". */
    private String restoredRow(String mimetype, String... columns) {
        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, columns,
                "mimetype = 'vnd.android.cursor.item/" + mimetype + "'", null, null);
        try {
            assertTrue(c.moveToFirst());
            StringBuilder row = new StringBuilder(c.getString(0));
            for (int i = 1; i < columns.length; i++) {
                row.append('|').append(c.getString(i));
            }
            return row.toString();
        } finally {
            c.close();
        }
    }

    /** The names of the restored group's members, in name order. */
    private List<String> members(String group) {
        List<String> names = new ArrayList<String>();
        Cursor c = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] {"data1"},
                "mimetype = 'vnd.android.cursor.item/name' AND raw_contact_id IN (SELECT raw_contact_id FROM data"
                        + " WHERE mimetype = 'vnd.android.cursor.item/group_membership' AND data1 IN"
                        + " (SELECT _id FROM groups WHERE title = ?))", new String[] {group}, "data1");
        try {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
