/*
 * Exposes the vault's file_mapping table through the content URI FILE_URI, backed by a
 * VaultDatabaseHelper that is opened lazily on the application context. Reads go through query,
 * which serves only the file path registered in the UriMatcher. delete empties the table and
 * releases the helper, so the next access reopens the database.
 */
package ks.cm.antivirus.vault.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import ks.cm.antivirus.main.MobileDubaApplication;

public class VaultContentProvider extends ContentProvider {
    
    private static final String AUTHORITY = "cloud.com.cleanmaster.security.vault";
    private static final String PATH_FILE="file";
    public static final Uri FILE_URI = Uri.parse("content://" + AUTHORITY + "/" + PATH_FILE);
    
    private static final int CODE_FILE = 1;
    
    private VaultDatabaseHelper mDBHelper = null;
    private UriMatcher mUriMatcher = null;

    /**
     * The matcher is built in the constructor, so it is ready before onCreate. Only this authority
     * with the file path maps to CODE_FILE, and any other path yields NO_MATCH.
     */
    public VaultContentProvider() {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY, PATH_FILE, CODE_FILE);
    }

    @Override
    public boolean onCreate() {
        // Opens nothing here; the database is first opened on a query or delete through
        // getDBHelper.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
    String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Unmatched URIs fall through the switch and return a null cursor, which VaultFileManager
        // logs as a failed query.
        int code = mUriMatcher.match(uri);
        switch (code) {
            case CODE_FILE:
                VaultDatabaseHelper helper = getDBHelper();
                SQLiteDatabase db = helper.getReadableDatabase();
                if (db != null) {
                    // sortOrder is passed on untouched as the order-by text, which is how callers
                    // can append a LIMIT clause to it.
                    cursor = db.query("file_mapping", projection,
                            selection, selectionArgs, null, null, sortOrder);
                }
                break;
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        
        VaultDatabaseHelper helper = getDBHelper();
        SQLiteDatabase db = helper.getReadableDatabase();
        if (db != null) {
            // Clears every row, then closes the helper and nulls the field so getDBHelper builds a
            // new one on the next call.
            db.delete("file_mapping", null, null);
            helper.close();
            mDBHelper = null;
        }
        return 0;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
    
    /**
     * Uses the application context so the helper does not depend on any activity.
     */
    private VaultDatabaseHelper getDBHelper() {
        if (mDBHelper == null) {
            mDBHelper = new VaultDatabaseHelper(MobileDubaApplication.getInstance().getApplicationContext());
        }
        return mDBHelper;
    }

}
