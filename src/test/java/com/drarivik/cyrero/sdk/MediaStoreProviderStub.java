package com.drarivik.cyrero.sdk;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The system media store's image rows, for tests; an insert notifies the observers of its uri. */
public class MediaStoreProviderStub extends TableProviderStub {
    public MediaStoreProviderStub() {
        super("images", "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " _display_name TEXT, date_modified INTEGER, datetaken INTEGER, orientation INTEGER,"
                + " bucket_display_name TEXT, width INTEGER, height INTEGER, mime_type TEXT)");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = super.insert(uri, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    public static MediaStoreProviderStub register() {
        return Robolectric.setupContentProvider(MediaStoreProviderStub.class, MediaStore.AUTHORITY);
    }
}
