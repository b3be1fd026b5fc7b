package com.drarivik.cyrero.sdk;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.engine.BackupDataManager;
import com.drarivik.cmbackupsdk.engine.CyreRoCore;
import com.drarivik.cmbackupsdk.engine.CyreRoEngine;
import com.drarivik.cmbackupsdk.engine.SdkManager;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.report.BackupSessionFactory;
import com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider;
import com.drarivik.cmbackupsdk.service.CyreRoCoreService;
import com.drarivik.cmbackupsdk.service.CyreRoEngineService;
import com.drarivik.cyrero.cache.ItemCache;

import com.drarivik.cyrero.sdk.cache.AccountTable;
import com.drarivik.cyrero.sdk.cache.EntryCache;
import com.drarivik.cyrero.sdk.cache.FileListTable;
import com.drarivik.cyrero.sdk.cache.FileVersionTable;
import com.drarivik.cyrero.sdk.core.db.CallLogDb;
import com.drarivik.cyrero.sdk.core.db.ContactsDb;
import com.drarivik.cyrero.sdk.core.db.MmsPartTable;
import com.drarivik.cyrero.sdk.core.db.MmsTable;
import com.drarivik.cyrero.sdk.core.db.PhoneNumberTable;
import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.PictureVerifyFailedDb;
import com.drarivik.cyrero.sdk.core.db.SmsDb;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database2.DatabaseManager;
import com.drarivik.cyrero.sdk.platform.ConfigStore;
import com.drarivik.cyrero.sdk.platform.EventReporter;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.util.RapidClickGuard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;

import backupserver.BackupServer;
import stubserver.StubServer;

/**
 * What a host registers before it uses the SDK (see BackupSdk.init), for the tests: the context,
 * an account, a key-value store, and the backup replacement server behind the server setting.
 */
public final class SdkTestHost {
    public static final String USER = "tester@example.org";
    public static final String TOKEN = "token-1";
    /** The store lives as long as the SDK's BackupSettings singleton, so it is one per JVM. */
    private static final MemoryStore STORE = new MemoryStore();

    public static BackupServer start() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        SdkRegistry.setContextProvider(() -> app);
        SdkRegistry.setPlatformInfo(new PlatformInfo() {
            @Override
            public String getPlatformId() {
                return TOKEN;
            }

            @Override
            public String getPlatformName() {
                return USER;
            }

            @Override
            public String getPlatformVersion() {
                return "";
            }
        });
        SdkRegistry.setReporterProvider(null);
        SdkRegistry.setConfigStore(STORE);
        dropStores();
        // The restore keeps the SD card path it found first, an earlier test's directory.
        Field sdCard = com.drarivik.cyrero.sdk.core.PictureBackup.class.getDeclaredField("SD_CARD_PATH");
        sdCard.setAccessible(true);
        sdCard.set(null, null);
        StubServer server = StubServer.get();
        BackupServer backup = BackupServer.install(server);
        server.useFor(app);
        return backup;
    }

    /** The SDK's data as clearing the app's data leaves it: no settings, versions, database or files. */
    public static void clearAppData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        dropStores();
        app.deleteDatabase(DatabaseConfig.getInstance().getName());
        deleteTree(app.getFilesDir());
    }

    /**
     * Each test has its own database files; helpers opened by an earlier test are dropped, and so
     * are the table singletons that hold an earlier test's context.
     */
    private static void dropStores() throws Exception {
        STORE.values.clear();
        Field connections = DatabaseManager.class.getDeclaredField("connections");
        connections.setAccessible(true);
        ((Map<?, ?>) connections.get(null)).clear();
        for (Class<?> table : new Class<?>[] {PictureDao.class, PictureVerifyFailedDb.class, ContactsDb.class,
                CallLogDb.class, SmsDb.class, MmsTable.class, MmsPartTable.class, PhoneNumberTable.class,
                AccountTable.class, FileListTable.class, FileVersionTable.class, EntryCache.class}) {
            Field instance = table.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("version_info", 0).edit().clear().commit();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
            children[i].delete();
        }
    }

    /** Statistics events of the SDK go nowhere. */
    public static void quietReports() {
        SdkRegistry.setReporterProvider(() -> new EventReporter() {
            @Override
            public void logEvent(String eventID) {
            }

            @Override
            public void logIntEvent(String eventID, int value) {
            }

            @Override
            public void logStringEvent(String eventID, String value) {
            }

            @Override
            public void flush() {
            }
        });
    }

    /**
     * The backup core, engine and their client are process-wide singletons: an earlier test's
     * ones hold that test's services and databases.
     */
    public static void resetBackupClient() throws Exception {
        for (Class<?> single : new Class<?>[] {PhotoBackupManager.class, CyreRoCore.class, CyreRoEngine.class,
                BackupDataManager.class, SdkManager.class, ItemCache.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * The guard against rapid clicks keeps the last click per process, on Robolectric's clock: after
     * this, a tap is not swallowed as one too soon after an earlier test's tap.
     */
    public static void resetRapidClickGuard() throws Exception {
        Field lastClick = RapidClickGuard.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /**
     * Creates the service and binds it; returns it, to hand it the start commands that the system
     * would deliver.
     */
    public static <T extends Service> T bindService(Class<T> service) {
        T created = Robolectric.buildService(service).create().get();
        bindService(service, created.onBind(new Intent(RuntimeEnvironment.getApplication(), service)));
        return created;
    }

    /** Hands the binder to whoever binds the service, as the system would. */
    public static void bindService(Class<?> service, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), binder);
    }

    /**
     * The app as a signed-in user on Wi-Fi has it: the SDK's context and reports (as BackupSdk.init
     * sets them), its settings provider, the sign-in and a connected Wi-Fi network.
     */
    public static void signInOnWifi() {
        BackupSdk.appContext = RuntimeEnvironment.getApplication();
        SdkRegistry.setReporterProvider(new BackupSessionFactory());
        Robolectric.setupContentProvider(CmbSdkConfigProvider.class,
                "com.drarivik.cmbackupsdk.provider.CmbSdkConfigProvider");
        CmbSdkPrefs.getInstance().setPhototrimLoggedIn(true);
        network(ConnectivityManager.TYPE_WIFI, false);
    }

    /** Sets the active network and, when asked, tells the app as the system does. */
    public static void network(int type, boolean broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, type == ConnectivityManager.TYPE_WIFI ? 0 : TelephonyManager.NETWORK_TYPE_LTE, true,
                NetworkInfo.State.CONNECTED));
        if (broadcast) {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The backup core and engine services, bound as PhotoBackupManager binds them; returns the
     * engine service, to hand it the start commands that the system would deliver.
     */
    public static CyreRoEngineService bindBackupServices() {
        bindService(CyreRoCoreService.class);
        return bindService(CyreRoEngineService.class);
    }

    /** Runs the main looper until the condition holds; fails once the time is up. */
    public static void await(long millis, Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("condition not reached", System.currentTimeMillis() < until);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, and lets the background work run, for the time given. */
    public static void runFor(long millis) throws InterruptedException {
        long until = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A contact with a name and a phone number, in the contacts provider; returns its raw id. */
    public static long addContact(String name, String phone) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues());
        long id = Long.parseLong(raw.getLastPathSegment());
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", id);
        v.put("mimetype", "vnd.android.cursor.item/name");
        v.put("data1", name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        v.put("mimetype", "vnd.android.cursor.item/phone_v2");
        v.put("data1", phone);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        return id;
    }

    /**
     * A camera picture in the media store that is large enough (over 200 KB and 1024 pixels) to
     * be a backup and trim candidate.
     */
    public static void addLargeCameraPicture() throws Exception {
        addCameraPicture("IMG_0001.jpg", new byte[300 * 1024], 4000, 3000);
    }

    /** A camera photo taken on the phone: a JPEG of noise, of over 200 KB at these sizes. */
    public static void takePhoto(String name, int width, int height) throws Exception {
        int[] pixels = new int[width * height];
        Random random = new Random(name.hashCode());
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        addCameraPicture(name, jpeg.toByteArray(), width, height);
    }

    /** A camera picture with the given content, in the media store; returns its file. */
    public static File addCameraPicture(String name, byte[] content, int width, int height) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File image = new File(dir, name);
        FileOutputStream out = new FileOutputStream(image);
        out.write(content);
        out.close();
        ContentValues row = new ContentValues();
        row.put("_data", image.getAbsolutePath());
        row.put("_size", image.length());
        row.put("_display_name", image.getName());
        row.put("datetaken", 1400000000000L);
        row.put("bucket_display_name", "Camera");
        row.put("width", width);
        row.put("height", height);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return image;
    }

    private static final class MemoryStore implements ConfigStore {
        final Map<String, Object> values = new HashMap<String, Object>();

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            Object v = values.get(key);
            return v instanceof Boolean ? (Boolean) v : defValue;
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public int getInt(String key, int defValue) {
            Object v = values.get(key);
            return v instanceof Integer ? (Integer) v : defValue;
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public long getLong(String key, long defValue) {
            Object v = values.get(key);
            return v instanceof Long ? (Long) v : defValue;
        }

        @Override
        public void putLong(String key, long value) {
            values.put(key, value);
        }

        @Override
        public String getString(String key, String defValue) {
            Object v = values.get(key);
            return v instanceof String ? (String) v : defValue;
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void removeKeys(List<String> keys) {
            for (String key : keys) {
                values.remove(key);
            }
        }
    }
}
