/*
 * Resolves the "_data" file path for a media content Uri in three ways: an id lookup in the
 * external images table, a CursorLoader, and a direct query. Each reads only the first row and
 * closes its cursor in finally.
 */
package ks.cm.antivirus.vault.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Take care to get file path of the media.
 */
public class MediaPathUtil {
    private static final String TAG = MediaPathUtil.class.getSimpleName();

    /**
     * Uses the Uri's last path segment as the image _id, so ".../images/media/42" queries row 42
     * of the external images table. Returns "" rather than null when the cursor, column or row is
     * missing.
     */
    @SuppressLint("NewApi")
    public static String getImagePathFromUri(Context context, Uri uri) {
        String filePath = "";
        // the last path segment of the uri is used as the media id
        String segment = uri.getLastPathSegment();
        String[] projection = new String[]{"_data"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[]{segment}, null);
        try {
            if (cursor != null) {
                // getColumnIndex returns -1 when the column is absent, which leaves the empty
                // default.
                final int cs = cursor.getColumnIndex(projection[0]);
                if (cs != -1) {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(cs);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }
    
    /**
     * loadInBackground runs the query synchronously on the calling thread. Returns null when
     * nothing is found.
     */
    @SuppressLint("NewApi")
    public static String getDataPathFromLoader(Context context, Uri uri) {
        String filePath = null;
        String[] projection = new String[]{"_data"};
        CursorLoader cursorLoader = new CursorLoader(context, uri, projection, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        try {
            if (cursor != null) {
                // getColumnIndexOrThrow throws IllegalArgumentException instead of returning -1,
                // and the catch below turns that into a null result.
                final int cs = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cs != -1) {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(cs);
                    }
                }
            }
        } catch (IllegalArgumentException iae) {
            // no data column: return what we have
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }
    /**
     * A null cursor returns null at once. Unlike getDataPathFromLoader, a missing _data column
     * throws IllegalArgumentException out of this method.
     */
    public static String getDataPathFromQuery(Context context, Uri uri) {
        String filePath = null;
        String[] projection = new String[]{"_data"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return filePath;
        }
        try {
            final int cs = cursor.getColumnIndexOrThrow(projection[0]);
            if (cs != -1) {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(cs);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }
    
    
}
