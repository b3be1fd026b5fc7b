package com.drarivik.cyrero.sdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in, for tests, for the system contacts provider that Robolectric does not have: raw
 * contacts, their data rows and groups in an in-memory SQLite database, with one contact per raw
 * contact, and each raw contact's display photo (raw_contacts/ID/display_photo) as a file.
 * Selections and sort orders are passed to SQLite as given; an insert notifies the observers of
 * its uri, as the device's provider does.
 */
public class ContactsProviderStub extends ContentProvider {
    private SQLiteDatabase db;

    public static ContactsProviderStub register() {
        return Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, aggregation_mode INTEGER DEFAULT 0,"
                        + " starred INTEGER DEFAULT 0, sourceid TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT,"
                        + " sync4 TEXT, display_name TEXT, deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1,"
                        + " last_time_contacted INTEGER DEFAULT 0)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER, mimetype TEXT");
                for (int i = 1; i <= 15; i++) {
                    data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
                }
                d.execSQL(data.append(")").toString());
                d.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT,"
                        + " system_id TEXT, group_visible INTEGER, should_sync INTEGER, account_name TEXT,"
                        + " account_type TEXT, sourceid TEXT, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT,"
                        + " deleted INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPathSegments().get(0);
        if (path.equals("raw_contacts")) {
            return "raw_contacts";
        }
        if (path.equals("data")) {
            return "data";
        }
        if (path.equals("groups")) {
            return "groups";
        }
        if (path.equals("contacts")) {
            return "(SELECT contact_id AS _id, display_name, starred, last_time_contacted FROM raw_contacts"
                    + " WHERE deleted = 0)";
        }
        throw new IllegalArgumentException("unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        if (!table.equals("data") && !row.containsKey("deleted")) {
            row.put("deleted", 0);
        }
        long id = db.insert(table, null, row);
        if (table.equals("raw_contacts")) {
            ContentValues contact = new ContentValues();
            contact.put("contact_id", id);
            db.update(table, contact, "_id = " + id, null);
        } else if (table.equals("data") && "vnd.android.cursor.item/name".equals(values.getAsString("mimetype"))) {
            ContentValues name = new ContentValues();
            name.put("display_name", values.getAsString("data1"));
            db.update("raw_contacts", name, "_id = ?", new String[] {values.getAsString("raw_contact_id")});
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    /** Deleting raw contacts also deletes their data rows. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        if (table.equals("raw_contacts")) {
            db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts"
                    + (selection != null ? " WHERE " + selection : "") + ")", args);
        }
        return db.delete(table, selection, args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File photo = new File(getContext().getCacheDir(), "display_photo_" + uri.getPathSegments().get(1));
        return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
