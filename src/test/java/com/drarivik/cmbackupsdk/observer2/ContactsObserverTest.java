package com.drarivik.cmbackupsdk.observer2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The trigger: the contacts observer, registered on the contacts provider as the observer
 * manager registers it, reports a contacts change once the burst has settled, and only when the
 * raw contacts really changed.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsObserverTest {

    /** The device's contacts: one row per raw contact version. */
    public static class Contacts extends ContentProvider {
        static final List<Integer> versions = new ArrayList<Integer>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().startsWith("/raw_contacts")) {
                for (Integer version : versions) {
                    cursor.addRow(new Object[] {version, 0});
                }
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void reportsContactsChangeAfterTheBurst() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.versions.add(1);
        final List<Integer> changes = new ArrayList<Integer>();
        ContactsObserver observer = new ContactsObserver(RuntimeEnvironment.getApplication(),
                new Handler(Looper.getMainLooper()), new ObserverListener() {
                    @Override
                    public void onDataChanged(int type) {
                        changes.add(type);
                    }
                });
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(
                ContactsContract.Data.CONTENT_URI, true, observer);

        // A change that leaves the raw contacts as they were reports nothing.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, changes.size());

        Contacts.versions.add(1);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, changes.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, changes.size());
        assertEquals(Integer.valueOf(2), changes.get(0));
    }
}
