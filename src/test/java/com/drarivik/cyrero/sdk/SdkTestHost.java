package com.drarivik.cyrero.sdk;

import android.app.Application;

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
import com.drarivik.cyrero.sdk.database2.DatabaseManager;
import com.drarivik.cyrero.sdk.platform.ConfigStore;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
        STORE.values.clear();
        SdkRegistry.setConfigStore(STORE);
        // Each test has its own database files; helpers opened by an earlier test are dropped,
        // and so are the table singletons that hold an earlier test's context.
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
        app.getSharedPreferences("version_info", 0).edit().clear().commit();
        StubServer server = StubServer.get();
        BackupServer backup = BackupServer.install(server);
        server.useFor(app);
        return backup;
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
