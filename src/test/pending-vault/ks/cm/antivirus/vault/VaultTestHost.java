package ks.cm.antivirus.vault;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.vault.util.VaultContentProvider;

/**
 * What the vault needs around it in a test: the application singleton over Robolectric's
 * application, the vault's own metadata provider, and a media store that, like the platform's,
 * deletes a photo's file with its row.
 */
final class VaultTestHost {
    static MediaStoreProvider media;

    static MobileDubaApplication start() throws Exception {
        MobileDubaApplication app = MobileDubaApplication.getInstance();
        if (app == null || app.getBaseContext() == null) {
            app = new MobileDubaApplication();
            Field base = ContextWrapper.class.getDeclaredField("mBase");
            base.setAccessible(true);
            base.set(app, RuntimeEnvironment.getApplication());
        }
        Robolectric.setupContentProvider(VaultContentProvider.class, "cloud.com.cleanmaster.security.vault");
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        return app;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Images only: id and path; a delete removes the file, as the platform's provider does. */
    public static class MediaStoreProvider extends ContentProvider {
        final Map<Long, String> images = new LinkedHashMap<Long, String>();

        long add(File photo) {
            long id = images.size() + 1;
            images.put(id, photo.getPath());
            return id;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (Map.Entry<Long, String> e : images.entrySet()) {
                c.addRow(new Object[] {e.getKey(), e.getValue()});
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            String path = images.remove(Long.parseLong(uri.getLastPathSegment()));
            return path != null && new File(path).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
