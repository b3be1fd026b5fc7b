package com.drarivik.cyrero.sdk;

import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The system media store's image rows, for tests. */
public class MediaStoreProviderStub extends TableProviderStub {
    public MediaStoreProviderStub() {
        super("images", "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " _display_name TEXT, date_modified INTEGER, datetaken INTEGER, orientation INTEGER,"
                + " bucket_display_name TEXT, width INTEGER, height INTEGER, mime_type TEXT)");
    }

    public static MediaStoreProviderStub register() {
        return Robolectric.setupContentProvider(MediaStoreProviderStub.class, MediaStore.AUTHORITY);
    }
}
