package ks.cm.antivirus.vault;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ks.cm.antivirus.main.MobileDubaApplication;
import com.cleanmaster.security.util.Singleton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import ks.cm.antivirus.vault.service.VaultService;
import ks.cm.antivirus.vault.ui.VaultTaskManager;
import ks.cm.antivirus.vault.util.FileUtil;
import ks.cm.antivirus.vault.util.VaultContentProvider;
import ks.cm.antivirus.vault.util.VaultFileDb;
import ks.cm.antivirus.vault.util.VaultImageDownloader;
import ks.cm.antivirus.vault.util.VaultPref;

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
        // The local key comes from the device id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setDeviceId("351234567890123");
        // As the application sets it up at start, with the vault's downloader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
                    .imageDownloader(new VaultImageDownloader(app)).build());
        }
        // The vault's singletons outlive a test in Robolectric's sandbox; each test starts afresh.
        for (Class<?> c : new Class<?>[] {VaultFileDb.class, VaultPref.class, VaultService.class,
                VaultTaskManager.class, VaultServiceLocator.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Singleton.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    Field instance = Singleton.class.getDeclaredField("instance");
                    instance.setAccessible(true);
                    instance.set(f.get(null), null);
                }
            }
        }
        // The services the application started at its start are not the vault's commands.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Robolectric.setupContentProvider(VaultContentProvider.class, "cloud.com.cleanmaster.security.vault");
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // What an earlier test left: the records and the vault folder.
        app.getContentResolver().delete(VaultContentProvider.FILE_URI, null, null);
        FileUtil.deleteVaultFolder();
        return app;
    }

    /** The intent a client sent to DefendService goes on to the vault, as DefendService does. */
    static void deliverCommand(MobileDubaApplication app) {
        Intent sent = shadowOf(app).getNextStartedService();
        // The application's own keep-alive starts of DefendService come in between.
        while (sent != null && !VaultServiceLocator.getVaultService().canHandle(sent)) {
            sent = shadowOf(app).getNextStartedService();
        }
        if (!VaultServiceLocator.getVaultService().canHandle(sent)) {
            throw new AssertionError("not a vault command: " + sent);
        }
        VaultServiceLocator.getVaultService().handleResult(sent, 0, 1);
    }

    /** Every vault command that clients (screens included) sent so far, in order. */
    static void deliverCommands(MobileDubaApplication app) {
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null;) {
            if (VaultServiceLocator.getVaultService().canHandle(sent)) {
                VaultServiceLocator.getVaultService().handleResult(sent, 0, 1);
            }
        }
    }

    /** A small JPEG in the camera folder, listed in the media store; returns its identifier. */
    static String cameraPhoto(String name) throws Exception {
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        File photo = new File(camera, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return media.add(photo) + ":" + photo.getPath();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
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
