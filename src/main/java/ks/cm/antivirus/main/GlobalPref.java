/*
 * Provides the process-wide settings store. It is a lazily created singleton whose typed getters
 * and setters all pass through readRaw and writeRaw, which hold every value as text. Inside the
 * defend service those two use ConfigStore directly. Elsewhere they go through DubaConfigProvider
 * via the ContentResolver. Most named accessors only pick a key and a default, while
 * saveVersionCode, migrateSettings and the URL-clean setters combine several keys or also push
 * state to the defend service. backupPrefs and restorePrefs copy the cms preferences file to and
 * from external storage through a repeating XOR key, and a restore then replays its entries into
 * the store.
 */
package ks.cm.antivirus.main;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.utils.log.DebugMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;

import ks.cm.antivirus.common.utils.DeviceUtils2;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.defend.DefendManager;
import ks.cm.antivirus.provider.ConfigStore;
import ks.cm.antivirus.provider.DubaConfigProvider;
import ks.cm.antivirus.support.BackupController;
import ks.cm.antivirus.update.UpdatePrefs;
import ks.cm.antivirus.vault.VaultServiceLocator;

/**
 * 全局的配置中心, 通过 DubaConfigProvider 或 ConfigStore 存取全局设置
 */
public class GlobalPref {
    /**
     * Set once, under providerLock, the first time a read or write asks for the provider. Being
     * static, it is shared by every instance in the process.
     */
    private static boolean providerAcquired = false;
    /**
     * Guards providerAcquired and providerClient so two threads cannot both run the acquisition.
     */
    private static final Object providerLock = new Object();
    /**
     * Holds the client from the first acquireProvider call. It stays null until then, or when that
     * acquisition returns null.
     */
    private static ContentProviderClient providerClient = null;
    private static long lastRecordTime = 0;
    private static String downloadSafetyAppsOpenKey = "download_safety_apps_Json_open";
    private static String downloadSafetyAppsShareKey = "download_safety_apps_Json_share";
    private static String downloadSafetyAppsSetAsKey = "download_safety_apps_Json_set_as";

    /**
     * Taken once in the constructor from the application object; readRaw and writeRaw send all
     * provider traffic through it.
     */
    private final ContentResolver contentResolver;
    /**
     * Default SharedPreferences, loaded by getPrefBoolean on first use and reused afterwards.
     */
    private SharedPreferences prefs;
    /**
     * Upper bound on copy attempts in restorePrefs; only a FileNotFoundException triggers another
     * attempt.
     */
    private final int maxRetries = 10;
    private Map<String, Integer> intCache = null;
    private SparseArray<Integer> sparseCache = null;

    private long lastTimestamp = 0;
    /**
     * Called by saveVersionCode on a fresh install or an upgrade. Set it before
     * saveVersionCodeAsync starts, because the background thread reads this field when it runs.
     */
    private OnVersionChangedListener versionListener = null;

    /**
     * Holds the last value isUrlCleanEnabled read successfully and is returned unchanged when a
     * read throws. Before any successful read the answer is therefore true.
     */
    private boolean urlCleanCached = true;

    /**
     * Protected so instances come from SingletonHolder; the application object must already exist,
     * since its resolver is read here.
     */
    protected GlobalPref() {
        contentResolver = MobileDubaApplication.getInstance().getContentResolver();
    }
    
    /**
     * The holder class is initialised only on the first call here, and Java runs class
     * initialisation once under its own lock. The instance is therefore created lazily and exactly
     * once without explicit synchronisation.
     */
    public static GlobalPref getInstance() {
        return SingletonHolder.instance;
    }
    
    /**
     * The flag is checked and set inside the lock, so only the first caller in the process runs
     * the acquisition. Because the flag is set before the call, a null or throwing acquisition is
     * not attempted again later.
     */
    private static void acquireProvider(final Uri authority) {
        synchronized (providerLock) {
            if (!providerAcquired) {
                providerAcquired = true;
                providerClient = getResolver().acquireContentProviderClient(authority);
            }
        }
    }

    // Get content resolver instance
    private static ContentResolver getResolver() {
        return MobileDubaApplication.getInstance().getContentResolver();
    }
    
    // 用循环的密钥对 buffer 的 [offset, len) 区间做异或
    public static byte[] xorCipher(byte[] buffer, int offset, int len, String keyPassword) {
        // offset is the first index and len the exclusive end index, not a length. A null buffer
        // or an offset past len returns the input untouched, and offset equal to len changes
        // nothing.
        if ((null == buffer) || (offset > len)) {
            return buffer;
        }
        byte[] key = keyPassword.getBytes();
        // kIdx wraps to 0 after the key's last position, so the key repeats. Example with a
        // two-character key: positions 0,1,2,3 of the range use key bytes 0,1,0,1. XOR undoes
        // itself, so running the same call again over the same bytes restores them, and one
        // routine both encodes and decodes.
        for (int kIdx = 0; offset < len; kIdx++, offset++) {
            if (kIdx == keyPassword.length()) {
                kIdx = 0;
            }
            // Works in place; the returned array is the same object that was passed in.
            buffer[offset] = (byte) (buffer[offset] ^ key[kIdx]);
        }
        return buffer;
    }

    /**
     * Copies sourceFile to destinationFile in chunks of up to 1024 bytes, XORing each chunk with
     * the fixed key before writing it. Backup and restore both use it, since a second pass
     * reverses the first. The destination is created or overwritten.
     */
    private static void copyFileEncrypted(String sourceFile, String destinationFile) throws IOException {
        InputStream in = new FileInputStream(sourceFile);
        try {
            OutputStream out = new FileOutputStream(destinationFile);
            try {
                byte[] buf = new byte[1024];
                int bytesRead;
                // read returns -1 at end of stream, ending the loop. Only the bytesRead bytes
                // filled this round are transformed and written, so leftover bytes from a longer
                // earlier chunk are never emitted.
                while ((bytesRead = in.read(buf)) > 0) {
                    xorCipher(buf, 0, bytesRead, "XOR_KEY_PLACEHOLDER");
                    out.write(buf, 0, bytesRead);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
    
    /**
     * Writes the encoded copy of the app's cms.xml preferences file to a hidden file at the root
     * of external storage. Any IOException, including a missing source file, is only printed, so
     * callers get no failure signal.
     */
    public void backupPrefs() {
        try {
            String dstPath = Environment.getExternalStorageDirectory() + "/.cms";
            // Builds the private data path by substituting the runtime package name into a fixed
            // template.
            String srcPath = "/data/data/PACKAGE_NAME/shared_prefs/cms.xml".replace("PACKAGE_NAME", MobileDubaApplication.getInstance().getPackageName());
            copyFileEncrypted(srcPath, dstPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Works in two stages: it decodes the external backup back into cms.xml, then reads that file
     * through the "cms" SharedPreferences and writes each entry into this store via the typed
     * setters. Nothing happens when no backup file exists.
     */
    public void restorePrefs() {
        try {
            String srcPath = Environment.getExternalStorageDirectory() + "/.cms";
            String dstPath = "/data/data/PACKAGE_NAME/shared_prefs/cms.xml".replace("PACKAGE_NAME", MobileDubaApplication.getInstance().getPackageName());
            
            File backupFile = new File(srcPath);            
            if (backupFile.exists()) {
                // Makes up to maxRetries (10) tries, each first recreating the shared_prefs
                // directory. Only FileNotFoundException leads to another try. Any other
                // IOException leaves through the outer catch and skips the replay. After ten
                // failed tries the replay still runs on whatever cms.xml holds.
                for (int retries = 0; retries < maxRetries; retries++) {
                    try {
                        new File("/data/data/PACKAGE_NAME/shared_prefs".replace("PACKAGE_NAME", MobileDubaApplication.getInstance().getPackageName())).mkdirs();
                        copyFileEncrypted(srcPath, dstPath);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        // Try again.
                        continue;
                    }
                    break;
                }
                
                // 将恢复出的 cms 配置写回配置中心
                SharedPreferences prefs = MobileDubaApplication.getInstance().getSharedPreferences("cms", Context.MODE_PRIVATE);
                // Only Boolean, String, Integer and Long entries are replayed; other types, such
                // as Float or string sets, are skipped. Example: a stored Long 5 becomes the text
                // "5" via putLong.
                Map<String, ?> savedPrefsKV = prefs.getAll();
                for (String key : savedPrefsKV.keySet()) {
                    Object value = savedPrefsKV.get(key);
                    if (value.getClass().equals(Boolean.class)) {
                        putBoolean(key, ((Boolean)value).booleanValue());
                    } else if (value.getClass().equals(String.class)) {
                        putString(key, (String)value);
                    } else if (value.getClass().equals(Integer.class)) {
                        putInt(key, ((Integer)value).intValue());
                    } else if (value.getClass().equals(Long.class)) {
                        putLong(key, ((Long)value).longValue());
                    }
                }
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty or missing text yields defValue. Otherwise Boolean.parseBoolean gives true only for
     * "true" in any letter case, so "1" or "yes" read as false rather than as the default.
     */
    public boolean getBoolean(final String key, final boolean defValue) {
        final String v = readRaw(key);
        return !TextUtils.isEmpty(v) ? Boolean.parseBoolean(v) : defValue;
    }

    /**
     * Empty text counts as missing, so after putString(key, "") this returns defValue rather than
     * "".
     */
    public String getString(final String key, final String defValue) {
        final String v = readRaw(key);
        return !TextUtils.isEmpty(v) ? v : defValue;
    }

    /**
     * Text that is not a valid int falls back to defValue, including a number too large for int.
     * Example: stored "3000000000" fails Integer.parseInt and yields defValue.
     */
    public int getInt(final String key, final int defValue) {
        int result;
        final String v = readRaw(key);
        if (!TextUtils.isEmpty(v)) {
            try {
                result = Integer.parseInt(v);
            } catch (Exception e) {
                // 解析失败时忽略，当做没取到，用默认值
                result = defValue;
            }
        } else {
            result = defValue;
        }

        return result;
    }

    /**
     * Follows the same rules as getInt, using Long.parseLong; for example, stored "12x" yields
     * defValue.
     */
    public long getLong(final String key, final long defValue) {
        long result;
        final String v = readRaw(key);
        if (!TextUtils.isEmpty(v)) {
            try {
                result = Long.parseLong(v);

            } catch (Exception e) {
                // 解析失败时忽略，当做没取到，用默认值
                result = defValue;
            }
        } else {
            result = defValue;
        }

        return result;
    }

    public void putString(final String key, final String newValue) {
        writeRaw(key, newValue);
    }

    /**
     * Each typed setter stores text made by string concatenation. For example, putInt(k, -7)
     * stores "-7" and putBoolean(k, true) stores "true", which the matching getters parse back.
     */
    public void putInt(final String key, final int newValue) {
        writeRaw(key, newValue + "");
    }

    public void putLong(final String key, final long newValue) {
        writeRaw(key, newValue + "");
    }

    public void putBoolean(final String key, final boolean newValue) {
        writeRaw(key, newValue + "");
    }
    
    /**
     * Picks the backing store by process: inside the defend service it reads ConfigStore directly,
     * elsewhere it asks DubaConfigProvider. Returns null on any provider error, and each getter
     * turns that into its default.
     */
    private String readRaw(String key) {
        String result = null;
        if (RuntimeCheck.isDefendService()) {
            result = ConfigStore.getInstance(MobileDubaApplication.getInstance()).getString(key);
        } else {
            try {
                // The key becomes the last path segment of the URI, and the value comes back as
                // the string returned by getType rather than from a cursor query. Example: key
                // "version_code" asks URI_CONFIG/version_code.
                Uri queryUri = Uri.withAppendedPath(DubaConfigProvider.URI_CONFIG, key);
                acquireProvider(queryUri);
                result = contentResolver.getType(queryUri);
            } catch (Exception e) {
                // Errors are reported with code "3007" and swallowed, so reads never throw to
                // callers.
                MyCrashHandler.getInstance().report(e, "3007");
            }
        } 
        return result;
    }
    
    /**
     * Mirrors readRaw. Outside the defend service the pair is inserted into URI_CONFIG under the
     * columns config_key and config_value; inside it the value goes straight to ConfigStore.
     * Provider errors are reported with code "3006" and dropped, so a failed write is silent to
     * the caller.
     */
    private void writeRaw(String key, String value) {
        if (!RuntimeCheck.isDefendService()) {
            ContentValues values = new ContentValues();
            values.put("config_key", key);
            values.put("config_value", value);
            
            try {
                acquireProvider(DubaConfigProvider.URI_CONFIG);
                contentResolver.insert(DubaConfigProvider.URI_CONFIG, values);
            } catch (Exception e) {
                MyCrashHandler.getInstance().report(e, "3006");
            }
        } else {
            ConfigStore.getInstance(MobileDubaApplication.getInstance()).putString(key, value);
        }
    }

    /**
     * 锁定方式
     */
    public int getLockMode() {
        // Returns 1 when nothing is stored or the stored text is not a number.
        return this.getInt("mIsLock", 1);
    }

    public void setLockMode(int lockmode) {
        this.putInt("mIsLock", lockmode);
    }

    public boolean isAdMonitorEnabled() {
        return getBoolean("ad_monitor_on", true);
    }

    public void setAdMonitorEnabled(boolean enable) {
        putBoolean("ad_monitor_on", enable);
    }

    void resetAntiScanTime() {
        // Resets two values together: scan time 0 and last level -1.
        this.putLong("anti_scan_time", 0);
        this.saveLastLevel(-1);
    }

    public boolean isAntivirusSpyEnabled() {
        return getBoolean("is_antivirus_spy", true);
    }

    private void saveLastLevel(int level) {
        DebugMode.log("last_level", "set level to " + level);
        this.putInt("last_level", level);
    }

    /**
     * ac统计,当天只需要上报一次
     */
    public boolean isAcReportedToday() {
        // The default 0 is the epoch, which never shares a calendar day with the present, so no
        // stored time reads as not reported.
        long lastReportTime = getLong("ac_report_time", 0);
        long now = System.currentTimeMillis();
        Date dtNow = new Date(now);
        Date dtLastReport = new Date(lastReportTime);

        // Needs the same local day, month and year, and also less than 86,400,000 ms (24 hours)
        // since the last report. Example: last report at 23:00 and now 01:00 the next day gives a
        // different day, so false, and a new report is due.
        return ((dtNow.getDate() == dtLastReport.getDate())
                && (dtNow.getMonth() == dtLastReport.getMonth()) && (dtNow.getYear() == dtLastReport.getYear()))
                && (now - lastReportTime < 86400000L);
    }

    /**
     * True once the channel is anything but the default "UNKONW". While the channel is unknown,
     * true only if more than 60,000 ms have passed since the time under gpchannel_report_dtime.
     * Example: unknown channel and a report 30 s ago gives false.
     */
    public boolean shouldReportChannel() {
        String gpChannel = getGpChannel();
        long lastReportTime = getLong("gpchannel_report_dtime", 0);
        long now = System.currentTimeMillis();

        return !("UNKONW".equals(gpChannel)) || ((now - lastReportTime) > 60000L);
    }

    public void markAcReported() {
        this.putLong("ac_report_time", System.currentTimeMillis());
    }

    void setIntroPageFlag(int value) {
        this.putInt("IntroPageFlag", value);
    }

    public int getIntroPageFlag() {
        return this.getInt("IntroPageFlag", -1);
    }

    void setIntroPageShowed(boolean flag) {
        this.putBoolean("IntroPageShowed", flag);
    }

    public void setAboutWechatNew(boolean flag) {
        this.putBoolean("about_wechat_is_new", flag);
    }

    // 是否打开自我保护
    public boolean isSelfProtectEnabled() {
        return getBoolean("SelfProtect", true);
    }

    // 清除新装标记
    public void clearNewInstall() {
        this.putBoolean("duba_new_install", false);
    }

    public boolean isNewInstall() {
        // Reads true until clearNewInstall has stored false.
        return this.getBoolean("duba_new_install", true);
    }

    public void setNewInstallReportTime(long time) {
        this.putLong("duba_new_install_report", time);
    }

    
    public void setSoVersion(String version) {
        this.putString("so_version", version);
    }

    public String getSoVersion() {
        return this.getString("so_version", "");
    }

    public void setAvlmSoVersion(String version) {
        this.putString("avlm_so_version", version);
    }

    public String getAvlmSoVersion() {
        return this.getString("avlm_so_version", "");
    }

    public void setAntiyDownloadTimestamp(long time) {
        this.putLong("antiy_download_timestamp", time);
    }

    public void setLongForKey(String key, long value) {
        this.putLong(key, value);
    }

    public long getLongForKey(String key) {
        // Returns -1 when the key is absent or its text is not a number.
        return this.getLong(key, -1);
    }

    public void setVersionChangedListener(OnVersionChangedListener l) {
        this.versionListener = l;
    }

    /**
     * Runs saveVersionCode on a new named thread, keeping the package lookup and store writes off
     * the caller's thread. A null context does nothing, and listener callbacks then fire on that
     * thread.
     */
    void saveVersionCodeAsync(final Context context) {

        if (context != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    saveVersionCode(context);
                }
            };
            thread.setName("GlobalPref:asyncSaveVersionCode");
            thread.start();
        }

    }

    /**
     * A failed package lookup returns before anything is written. Otherwise the stored code (-1
     * when never saved) is compared with the installed one. The branches below record the status
     * and update version_code, app_pre_version and the listener.
     */
    void saveVersionCode(Context context) {
        int oldVersionCode = getVersionCode();
        int newVersionCode;
        try {
            newVersionCode = PackageInfoCache.getInstance().getPackageInfo2(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // On a first run app_pre_version gets the new code itself, and the listener receives the
        // one-argument callback. Example: nothing stored and installed 300 gives version_code 300,
        // app_pre_version 300 and onVersionChanged(300).
        if (oldVersionCode == -1) {
            setInstallStatusCode(0); // 新安装
            setVersionCode(newVersionCode);
            if (versionListener != null) {
                versionListener.onVersionChanged(newVersionCode);
            }
            GlobalPref.getInstance().setAppPreVersion(newVersionCode);
        } else if (oldVersionCode != newVersionCode) {
            // Both upgrade and downgrade keep the old code in app_pre_version, but only an upgrade
            // calls the listener. Example: stored 300 and installed 310 gives status 1,
            // version_code 310, app_pre_version 300 and onVersionChanged(300, 310).
            GlobalPref.getInstance().setAppPreVersion(oldVersionCode);
            if (oldVersionCode < newVersionCode) {
                setInstallStatusCode(1); // 升级
                setVersionCode(newVersionCode);
                if (versionListener != null) {
                    versionListener.onVersionChanged(oldVersionCode, newVersionCode);
                }
            } else {
                setInstallStatusCode(2); // 降级
                setVersionCode(newVersionCode);
            }
        } else {
            // Only the status is written; version_code and app_pre_version stay as they were, and
            // no callback runs.
            setInstallStatusCode(3); // 相同版本覆盖安装
        }
    }

    public int getVersionCode() {
        // -1 means no version has been saved yet, which saveVersionCode treats as a fresh install.
        return getInt("version_code", -1);
    }

    public void setVersionCode(int versioncode) {
        this.putInt("version_code", versioncode);
    }

    private void setInstallStatusCode(int code) {
        this.putInt("install_status_code", code);
    }
    
    public void setNeedUpdateBlockState(boolean flag) {
        this.putBoolean("need_update_block_state", flag);
    }

    public void setNeedForceRescanAd(boolean flag) {
        this.putBoolean("need_force_rescan_ad", flag);
    }

    private void setAppPreVersion(int preVersion) {
        this.putInt("app_pre_version", preVersion);
    }

    public String getGpChannel() {
        // The default "UNKONW" is the value shouldReportChannel compares against, so both
        // spellings must match.
        return this.getString("gp_channel", "UNKONW");
    }

    public long getCommonSelfCrashVersion() {
        return this.getLong("common_self_crash_version", 0);
    }

    public void setCommonSelfCrashVersion(long versionCode) {
        this.putLong("common_self_crash_version", versionCode);
    }

    public boolean isIntlInspireSwitchNonSdcard() {
        return this.getBoolean("intl_setting_inspire_switch_non_sdcard", false);
    }

    public boolean isIntlClickExtScanSwitch() {
        return this.getBoolean("intl_click_ext_scan_switcher", false);
    }

    // 从默认的 SharedPreferences 中读取布尔值
    private boolean getPrefBoolean(String key, boolean defValue) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(MobileDubaApplication.getInstance());
        }

        // Reads the value as text, with the default turned into "true" or "false".
        // SharedPreferences.getString throws ClassCastException when the key holds a real boolean,
        // and isUrlCleanEnabled catches that.
        final String v = prefs.getString(key, Boolean.toString(defValue));
        return !TextUtils.isEmpty(v) ? Boolean.parseBoolean(v) : defValue;
    }

    /**
     * Outside the defend service it reads this store; inside, it reads the default
     * SharedPreferences rather than ConfigStore. Each successful read refreshes urlCleanCached,
     * and a read that throws returns the previous value.
     */
    public boolean isUrlCleanEnabled() {
        try {
            if (!RuntimeCheck.isDefendService()) {
                urlCleanCached = getBoolean("intl_setting_url_clean", true);
            } else {
                urlCleanCached = getPrefBoolean("intl_setting_url_clean", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlCleanCached;
    }

    /**
     * Stores the switch. When enabling, it resets the dialog count to 0, below the disabling
     * threshold of 3, then pushes the state to the defend service. A RemoteException is only
     * printed, and the stored value is kept either way.
     */
    public void setFullUrlClean(boolean isOpen) {
        putBoolean("intl_setting_full_url_clean", isOpen);
        if (isOpen) {
            setChromeAccessibilityDialogCount(0);
        }
        try {
            DefendManager.getInstance().getDefendService().setFullUrlClean(isOpen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isFinancialUrlClean() {
        return getBoolean("intl_setting_financial_url_clean", true);
    }

    /**
     * Follows the same store, reset and push sequence as setFullUrlClean for the financial switch.
     */
    public void setFinancialUrlClean(boolean isOpen) {
        putBoolean("intl_setting_financial_url_clean", isOpen);
        if (isOpen) {
            setChromeAccessibilityDialogCount(0);
        }
        try {
            DefendManager.getInstance().getDefendService().setFinancialUrlClean(isOpen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isXxxUrlClean() {
        return getBoolean("intl_setting_xxx_url_clean", true);
    }

    /**
     * Follows the same store, reset and push sequence as setFullUrlClean for this switch.
     */
    public void setXxxUrlClean(boolean isOpen) {
        putBoolean("intl_setting_xxx_url_clean", isOpen);
        if (isOpen) {
            setChromeAccessibilityDialogCount(0);
        }
        try {
            DefendManager.getInstance().getDefendService().setXxxUrlClean(isOpen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isMedicalUrlClean() {
        return getBoolean("intl_setting_medical_url_clean", true);
    }

    /**
     * Follows the same store, reset and push sequence as setFullUrlClean for the medical switch.
     */
    public void setMedicalUrlClean(boolean isOpen) {
        putBoolean("intl_setting_medical_url_clean", isOpen);
        if (isOpen) {
            setChromeAccessibilityDialogCount(0);
        }
        try {
            DefendManager.getInstance().getDefendService().setMedicalUrlClean(isOpen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean isFirstEnterApp() {
        return getBoolean("intl_firs_enter_app", true);
    }

    public long getFirstEnterDate() {
        return getLong("intl_first_enter_date", 0);
    }

    public void setLanguageSelected(String language) {
        this.putString("language_selected", language);
    }

    public String getLanguageSelected() {
        return this.getString("language_selected", "language_default");
    }

    public void setCountrySelected(String country) {
        this.putString("country_selected", country);
    }

    public String getCountrySelected() {
        return this.getString("country_selected", "country_default");
    }

    public boolean isAutoSetLanguage() {
        return this.getBoolean("is_auto_set_language", true);
    }

    public void setAutoSetLanguage(boolean autoSetLanguage) {
        this.putBoolean("is_auto_set_language", autoSetLanguage);
    }

    public void setAppSessionStopped(boolean stop) {
        this.putBoolean("app_session_stopped", stop);
    }

    public void setAntiThiefGcmEmail(String email) {
        putString("anti_thief_gcm_email", email);
    }

    public String getAntiThiefGcmEmail() {
        return getString("anti_thief_gcm_email", "");
    }

    public void setAntiThiefGcmRegId(String regid) {
        putString("anti_thief_gcm_regid", regid);
    }

    public String getAntiThiefGcmRegId() {
        return getString("anti_thief_gcm_regid", "");
    }

    public void setPushGcmRegId(String regid) {
        putString("push_gcm_regid", regid);
    }

    public String getPushGcmRegId() {
        return getString("push_gcm_regid", "");
    }

    public void setPushGcmVersion(String ver) {
        putString("push_gcm_ver", ver);
    }

    public String getPushGcmVersion() {
        return getString("push_gcm_ver", "");
    }
    public void setPushGcmTimestamp(long timestamp) {
        putLong("push_gcm_timedtamp", timestamp);
    }

    public long getPushGcmTimestamp() {
        return getLong("push_gcm_timedtamp",0);
    }
    
    public String getAntiThiefGcmLocation() {
        return getString("anti_thief_gcm_location", "");
    }

    /**
     * Keeps the stored fix unless the new one is more than 30,000 ms newer, or its accuracy is
     * less than 10 above the stored accuracy. loc must be non-null.
     */
    public void saveLocation(Location loc) {
        boolean needset = false;
        String location = this.getAntiThiefGcmLocation();
        // Splits the stored text at "&". An empty stored value gives one part and always leads to
        // a save.
        String[] splitStrings = location.split("&");

        // location
        // 由longitude,latitude,accuracy,time组成，以&为分隔符
        if (splitStrings.length == 4 && splitStrings[3] != null && !("".equals(splitStrings[3]))) {
            float offSet = 0;
            try {
                // If the stored accuracy cannot be parsed, offSet stays 0, which is below 10, so
                // the new fix is saved.
                offSet = loc.getAccuracy() - (Float.parseFloat(splitStrings[2]));
            } catch (Throwable ignored) {
            }
            long timeOffSet = loc.getTime() - (Long.valueOf(splitStrings[3]));
            // Example: stored accuracy 20 and new 25 gives 5, below 10, so the fix is saved.
            // Stored 5 and new 50 taken 10 s later gives 45 and 10,000 ms, so the stored fix
            // stays.
            if (timeOffSet > 30000 || offSet < 10) {
                needset = true;
            }
        } else {
            needset = true;
        }
        if (needset) {

            this.putString("anti_thief_gcm_location", loc.getLongitude() + "&" + loc.getLatitude() + "&"
                    + loc.getAccuracy() + "&" + loc.getTime());
        }
    }

    /**
     * Unlike saveLocation, overwrites unconditionally whenever a fix is given; null does nothing.
     */
    public void saveLocationIfPresent(Location loc){
        if(loc!=null){
            this.putString("anti_thief_gcm_location", loc.getLongitude() + "&" + loc.getLatitude() + "&"
                    + loc.getAccuracy() + "&" + loc.getTime());
        }
    }
    public void setUnlockPassword(String password) {
        this.putString("unlock_password", password);
    }

    public String getUnlockPassword() {
        return this.getString("unlock_password", "");
    }

    public void setAntiThiefDeleteDev(boolean isDelete) {
        this.putBoolean("anti_thief_gcm_delete_dev", isDelete);
    }

    public boolean isAntiThiefDeleteDev() {
        return this.getBoolean("anti_thief_gcm_delete_dev", false);
    }

    public void setGoogleAccountInPhone(String account) {
        this.putString("google_account_in_phone", account);
    }

    public void setGcmTheftActive(boolean isActive) {
        this.putBoolean("gcm_theft_active_state", isActive);
    }

    public boolean isGcmTheftActive() {
        return this.getBoolean("gcm_theft_active_state", true);
    }

    public void setGcmRegisterTime(long time) {
        this.putLong("get_gcm_register_time", time);
    }

    public long getGcmRegisterTime() {
        return this.getLong("get_gcm_register_time", 0);
    }

    public void setGcmRegisterTime2(long time) {
        this.putLong("get_gcm_register_time2", time);
    }

    public long getGcmRegisterTime2() {
        return this.getLong("get_gcm_register_time2", 0);
    }

    public void markGcmTokenTime() {
        this.putLong("get_gcm_token_time", System.currentTimeMillis());
    }

    public long getGcmTokenTime() {
        return this.getLong("get_gcm_token_time", 0);
    }
    
    public void setUserSimSerial(String serialNumber) {
        this.putString("user_sim_serial_number", serialNumber);
    }

    public String getUserSimSerial() {
        return this.getString("user_sim_serial_number", "");
    }
    
    public void setIntlUpdateNotifyType(int type) {
        putInt("intl_update_notify_type", type);
    }
    
    public void setIntlUpdateNotifyVersion(String ver) {
        putString("intl_update_notify_version", ver);
    }
    
    public void setIntlUpdateRedPointVersion(String ver) {
        putString("intl_update_notify_red_point_version", ver);
    }
    
    public void setIntlUpdateTagSwitch(boolean on) {
        putBoolean("intl_update_notify_tag_switch", on);
    }
    
    public void setIntlUpdateLastShowTime(String date) {
        putString("intl_update_notify_last_show_time_record", date);
    }
    
    public String getIntlUpdateLastShowTime() {
        return getString("intl_update_notify_last_show_time_record", "");
    }
        
    public void setIntlUpdateDialogSwitch(boolean on) {
        putBoolean("intl_update_notify_dialog_switch", on);
    }
    
    public void setAntitheftMoreSafeArrival(boolean arrive) {
        putBoolean("antitheft_more_safe_arrival", arrive);
    }
    
    public boolean isAntitheftMoreSafeArrival() {
        return getBoolean("antitheft_more_safe_arrival", true);
    }
    
    public void setWipeDataSwitch(boolean on) {
        putBoolean("wipe_data_switch", on);
    }
    
    public boolean isWipeDataSwitch() {
        return getBoolean("wipe_data_switch", false);
    }
    
    public void setAntitheftMoreSimAlter(boolean alter) {
        putBoolean("antitheft_more_sim_alter", alter);
    }
    
    public boolean isAntitheftMoreSimAlter() {
        return getBoolean("antitheft_more_sim_alter", false);
    }
    
    public void setAntitheftServerClientDiff(String diff) {
        putString("antitheft_server_client_diff", diff);
    }
    
    public long getAntitheftServerClientDiff() {
        // Anything that does not parse as a long, including a non-numeric string set through the
        // setter, yields 0.
        long result = 0;
        try {
            result = Long.parseLong(getString("antitheft_server_client_diff", "0"));
        } catch (Throwable e) {                
        }
        return result;
    }
    
    public void setAntitheftServerClientVer(String ver) {
        putString("antitheft_server_client_ver", ver);
    }
    
    public String getAntitheftServerClientVer() {
        return getString("antitheft_server_client_ver", "");
    }
    
    public void setAntitheftLockFlag(int flag) {
        putInt("antitheft_lock_flag", flag);
    }
    
    public int getAntitheftLockFlag() {
        return getInt("antitheft_lock_flag", 0);
    }
    
    public boolean isAntiThiefReady() {
        // Needs both a non-empty stored email and a logged-in state reported by CmbSdkPrefs.
        return !TextUtils.isEmpty(getAntiThiefGcmEmail()) && CmbSdkPrefs.getInstance().isPhototrimLoggedIn();
    }
    
    public void setRetryLocationTime(int time) {
        putInt("retry_location_time", time);
    }
    
    public int getRetryLocationTime() {
        return getInt("retry_location_time", -1);
    }
    
    /*
     * 
     * reset pattern password：
     * 
     */
    public void setResetPatternPassword(boolean reset) {
        putBoolean("resetPatternPassword", reset);
    }

    public boolean isResetPatternPassword() {
        return getBoolean("resetPatternPassword", false);
    }

    public void setCloudCfgVersion(String cfgKey, String version) {
        // Each config key gets its own entry; for example, cfgKey "ads" maps to
        // "cloud_cfg_version-ads". Keys never set read as "0".
        putString("cloud_cfg_version-" + cfgKey, version);
    }

    public String getCloudCfgVersion(String cfgKey) {
        return getString("cloud_cfg_version-" + cfgKey, "0");
    }
    
    public void setCloudUpdateTime(long time) {
        putLong("cloud_update_time", time);
    }

    public long getCloudUpdateTime() {
        return getLong("cloud_update_time", 0);
    }

    /**
     * 按上次记录的版本号迁移旧设置
     */
    public void migrateSettings(String versionName) {
        boolean flag = true;
        int ver = 0;

        // An empty previous value means no migration has run before. That marks a new install and
        // disables every step below.
        String oldVersionName = getString("migration_version", "");

        UpdatePrefs.setNewInstalled(TextUtils.isEmpty(oldVersionName));

        // Stored before any step runs, so a later call compares against this version rather than
        // the older one.
        this.putString("migration_version", versionName);
        BackupController backupController = VaultServiceLocator.getVaultService();

        if (backupController != null) {
            // Receives the previous name even when it is empty.
            backupController.onAppMigrated(oldVersionName);
        }

        try {
            if (!TextUtils.isEmpty(oldVersionName)) {
                String[] x = oldVersionName.split("\\.");
                ver += 10000000 * Integer.parseInt(x[0]);
                ver += 100000 * Integer.parseInt(x[1]);
                ver += 10000 * Integer.parseInt(x[2]);
                ver += Integer.parseInt(x[3]);
            } else {
                flag = false;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            flag = false;
        }

        // Runs only for that one previous version, and only when an anti-theft email is set.
        // readRaw is used instead of getBoolean so an explicitly stored false differs from a key
        // never written. Only the absent case is set to true.
        if (flag && (ver == (10400566))) {
            try {
                // check if the user has enabled anti-theft by comparing the old
                // email address.
                String email = this.getAntiThiefGcmEmail();
                if (email != null && email.length() != 0) {
                    // check if the setting has been stored yet
                    String s = this.readRaw("antitheft_more_sim_alter");
                    if (TextUtils.isEmpty(s)) {
                        setAntitheftMoreSimAlter(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Copies the single URL-clean switch into the three category switches. Passing true to
        // those setters also resets the dialog count and notifies the defend service.
        if (flag && ver < (10890000)) {
            try {
                boolean urlClean = this.isUrlCleanEnabled();
                this.setFinancialUrlClean(urlClean);
                this.setXxxUrlClean(urlClean);
                this.setMedicalUrlClean(urlClean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //三个开关中但凡有一个处于关闭状态时，关闭全场景拦截开关
        try {
            if (flag && ver < (10920000)) {
                if (!this.isXxxUrlClean() || !this.isFinancialUrlClean()
                        || !this.isMedicalUrlClean()) {
                    setFullUrlClean(false);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Advanced url clean setting migration exception: " + e.getMessage());
        }
        
        try {
            if (flag && ver < 20210000) {
                UpdatePrefs.setVirusDbShowTimes(0);
            }
        } catch (Exception e1) {
            Log.e(TAG, "DB update notification count setting migration exception: " + e1.getMessage());
        }
        
        
        //剪贴板通知未点击次数大于3时，将show_noti_stage设置为2并强制显示通知
        try {
            if (flag && ver < 20410000) {
                // getInstance returns this same singleton, so these calls act on the current
                // object.
                if (GlobalPref.getInstance().getClipboardNotClickTimes() > 3) {
                    GlobalPref.getInstance().putInt("pref_key_CB_show_noti_stage", 2);
                    GlobalPref.getInstance().putBoolean("pref_key_CB_force_show_noti", true);
                    GlobalPref.getInstance().setClipboardNotClickTimes(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "DB update notification count setting migration exception: " + e.getMessage());
        }

        // Runs only when the previous version is below 20,660,000; both DeviceUtils2 markers are
        // then set to true.
        if(flag && ver<20660000){
        	DeviceUtils2.markMigration(true);
        	DeviceUtils2.markMigrationDone(true);
        }
    }

    public void setCmsPatternVerified(boolean b) {
        putBoolean("cmsPatternVerified", b);
    }
    
    public boolean isCmsPatternVerified() {
        return getBoolean("cmsPatternVerified", false);
    }

    public void setBrowserSearchSuggestion(final String searchSuggestion) {
        putString("browser_search_suggestion", searchSuggestion);
    }
    
    public void setPushMessageCenterData(String data){
        putString("push_message_center_data", data);    
    }

    public String getPushMessageCenterData(){
        // Returns null both when nothing is stored and when an empty string was stored.
        return getString("push_message_center_data", null);
    }
    
    public void setBackupContactsReportData(String data) {
		// Concatenation turns a null argument into the text "null", which then reads back as
		// "null" rather than the default.
		putString("msecurity_backupcontacts_show_report_data", ""+data);
	}
    
    public String getBackupContactsReportData() {
		return getString("msecurity_backupcontacts_show_report_data","");
	}
    
    public void setUserBackupContactsDone(boolean isDone) {
		putBoolean("user_backup_contacts_aleady", isDone);
	}
    
    public boolean isUserBackupContactsDone() {
		return getBoolean("user_backup_contacts_aleady", false);
	}

    public void setClipboardNotClickTimes(int times){
        this.putInt("clipboard_cond_not_click_times",times);
    }

    public int  getClipboardNotClickTimes(){
        return getInt("clipboard_cond_not_click_times", 0);
    }

    public void setPowerBoostDeletedTimes(int times) {
        this.putInt("power_boost_notification_deleted_times", times);
    }

    public void setLastSyncedToken(String token) {
        putString("antitheft_last_synced_token", token);
    }

    public String getLastSyncedToken() {
        return getString("antitheft_last_synced_token", "");
    }

    public String getLocalTestEmail() {
        return getString("antitheft_local_test_email", "");
    }

    public void updateLastReportTime() {
        putLong("antitheft_last_report_time", System.currentTimeMillis());
    }

    public void setAntitheftLastNotifyTime(long time){
        putLong(GlobalPref.ANTITHEFT_LAST_NOTIFICATION_TIMESTAMP, time);
    }

    public long getAntitheftLastNotifyTime(){
        return getLong(GlobalPref.ANTITHEFT_LAST_NOTIFICATION_TIMESTAMP, 0);
    }
    
    public int getAntitheftNotificationTimes(){
        return getInt(GlobalPref.ANTITHEFT_NOTIFICATION_TIMES, 0);
    }    
    
    public void incrementNewAntitheftNotificationTimes() {
        // Reads and then writes in two separate store calls, so callers needing an exact count
        // must not run it concurrently.
        this.putInt(GlobalPref.NEW_ANTITHEFT_NOTIFICATION_TIMES, getNewAntitheftNotificationTimes() + 1);
    }
    
    public int getNewAntitheftNotificationTimes() {
        return getInt(GlobalPref.NEW_ANTITHEFT_NOTIFICATION_TIMES, 0);
    }
    
    public void setBackupUnlockTimestamp(long timestamp) {
        this.putLong(GlobalPref.BACKUP_LOCK_LAST_TIMESTAMP, timestamp);
    }
    
    public long getBackupUnlockTimestamp() {
        return getLong(GlobalPref.BACKUP_LOCK_LAST_TIMESTAMP, 0L);
    }
    
    public boolean hasCheckedAntitheftUsage(){
        return getBoolean(HAS_CHECK_ANTITHEFT_USAGE, false);
    }
    
    public void markAntitheftUsageChecked() {
        putBoolean(HAS_CHECK_ANTITHEFT_USAGE, true);
    }

    public boolean isOriginAntitheftUser() {
        return getBoolean(ORIGIN_ANTITHEFT_USER, false);
    }
    
    public void setOriginAntitheftUser(boolean bolOriginUser) {
        putBoolean(ORIGIN_ANTITHEFT_USER, bolOriginUser);
    }
    
    public boolean hasActiveAntitheftIn246() {
        return getBoolean(HAS_ACTIVE_ANTITHEFT_IN_246, false);
    }
    
    public void setActiveAntitheftIn246(boolean bolActive) {
        putBoolean(HAS_ACTIVE_ANTITHEFT_IN_246, bolActive);
    }

    public void setShowAntitheftPasswordDialog(boolean bol) {
        putBoolean(SHOW_ANTIFHEFT_PASSWORD_DIALOG, bol);
    }
    
    public void setFirstCheckProAntitheft(boolean bolFirstCheckProAntitheft) {
        putBoolean(IS_FIRST_CHECK_PRO_ANTITHEFT, bolFirstCheckProAntitheft);
    }
    
    public boolean isFirstCheckProAntitheft() {
        return getBoolean(IS_FIRST_CHECK_PRO_ANTITHEFT, true);
    }
    
    public boolean isFirstUpdateCloudAsset() {
        // Reads and clears the flag: returns true the first time and stores false, so later calls
        // return false.
        boolean bolResult = getBoolean(FIRST_UPDATE_CLOUD_ASSET, true);
        
        if(bolResult) {
            putBoolean(FIRST_UPDATE_CLOUD_ASSET, false);
        }
        
        return bolResult;
    }
    
    public boolean isIntruderSelfieInAntitheft() {
        return getBoolean(INTRUDER_SELFIE_IN_ANTITHEFT, true);
    }
    
    private String buildNotificationKey(int channelId, int groupId) {
        // Example: channel 2 and group 5 give "NotificationWrapper_C2G5". The letters keep pairs
        // such as (1,23) and (12,3) apart.
        return "NotificationWrapper_C" + channelId + "G" + groupId;
    }
    
    public long getNotificationTimestamp(int channelId, int groupId, long defaultValue) {
        String key = buildNotificationKey(channelId, groupId);
        return getLong(key, defaultValue);            
    }
    
    public void setNotificationTimestamp(int channelId, int groupId, long timestamp) {
        String key = buildNotificationKey(channelId, groupId);
        putLong(key, timestamp);    
    }
    
    private String buildLastNotificationKey(int channelId) {
        // Builds one entry per channel; for example, channel 4 gives
        // "NotificationWrapperLastNotification_4".
        return "NotificationWrapperLastNotification_" + channelId;
    }
    
    public long getLastNotificationTimestamp(int channelId, long defaultValue) {
        String key = buildLastNotificationKey(channelId);
        return getLong(key, defaultValue);            
    }
    
    public void setLastNotificationTimestamp(int channelId, long timestamp) {
        String key = buildLastNotificationKey(channelId);
        putLong(key, timestamp);    
    }
    
    public void setNotificationTimeLimitTimestamp(long timestamp) {
        putLong("notificationWrapperTimeLimitationLastNotificationTimestamp", timestamp);
    }
    
    public long getNotificationTimeLimitTimestamp(long defaultValue) {
        return getLong("notificationWrapperTimeLimitationLastNotificationTimestamp", defaultValue);
    }

    public void setAutoBackupShowTime(long timestamp) {
        putLong(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_SHOW_TIME, timestamp);
    }

    public long getAutoBackupShowTime() {
        return getLong(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_SHOW_TIME, 0);
    }

    public void setAutoBackupShowSeq(long timestamp) {
        putLong(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_SHOW_SEQ, timestamp);
    }

    public long getAutoBackupShowSeq() {
        return getLong(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_SHOW_SEQ, 0);
    }

    public void setAutoBackupClickSeq(long timestamp) {
        putLong(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_CLICK_SEQ, timestamp);
    }

    public long getAutoBackupClickSeq() {
        return getLong(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_CLICK_SEQ, 0);
    }
    
    public void setAutoBackupState(int timestamp) {
        putInt(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_STATE, timestamp);
    }
    
    public int getAutoBackupState() {
        return getInt(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_STATE, 0);
    }
    
    public void setAutoBackupSelectItemStatus(int timestamp) {
        putInt(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_SELECT_BACKUP_ITEM_STATUS, timestamp);
    }
    
    public int getAutoBackupSelectItemStatus() {
        return getInt(GlobalPref.AUTO_BACKUP_NEW_DATA_NOTIFICATION_SELECT_BACKUP_ITEM_STATUS, 0);
    }
    
    public void setFirstTimeEnterAntitheft(boolean value) {
        putBoolean(GlobalPref.FORST_TIME_ENTER_ANTITHEFT, value);
    }
    
    public boolean isFirstTimeEnterAntitheft() {
        return getBoolean(GlobalPref.FORST_TIME_ENTER_ANTITHEFT, true);
    }
    
    public void setFirstTimeEnterAntitheftCount(int value) {
        putInt(GlobalPref.FORST_TIME_ENTER_ANTITHEFT, value);
    }
    
    public int getFirstTimeEnterAntitheftCount() {
        return getInt(GlobalPref.FORST_TIME_ENTER_ANTITHEFT, 0);
    }
    
    public long getServiceStartTime() {
        return getLong(SERVICE_START_TIME, 0);
    }
    
    public void markServiceStartTime() {
        // elapsedRealtime counts from boot, so these stored times can only be compared within one
        // boot.
        putLong(SERVICE_START_TIME, SystemClock.elapsedRealtime());
    }
    
    public long getServiceLastLiveTime() {
        return getLong(SERVICE_LAST_LIVE_TIME, 0);
    }
    
    public void markServiceLastLiveTime() {
        putLong(SERVICE_LAST_LIVE_TIME, SystemClock.elapsedRealtime());
    }

    public void setClientGaid(String id) {
        putString(CLIENT_GAID, id);
    }
    
    
    
    public void setAgreedEulaVersion(final String version) {
        putString(AGREED_EULA_VERION, version);
    }
    
    
    public void setAgreedUserExperienceVersion(final String version) {
        putString(AGREED_USER_EXPERIENCE_PROGRAM_VERSION, version);
    }
    
    public String getAgreedUserExperienceVersion() {
        return getString(AGREED_USER_EXPERIENCE_PROGRAM_VERSION, "");
    }

    public long getVerizonNotificationTimestamp() {
        // The default -1 separates never recorded from a stored timestamp of 0.
        return getLong(VERIZON_NOTI_TIMESTAMP, -1L);
    }

    public void setVerizonNotificationTimestamp(long timestamp) {
        putLong(VERIZON_NOTI_TIMESTAMP, timestamp);
    }

    public int getVerizonNotificationTimes() {
        return getInt(VERIZON_NOTI_TIMES, 0);
    }

    public void setVerizonNotificationTimes(int times) {
        putInt(VERIZON_NOTI_TIMES, times);
    }

    
    /**
     * Log tag used by the migration error messages.
     */
    static final String TAG = "GlobalPref";
    private static final String HAS_ACTIVE_ANTITHEFT_IN_246 = "has_active_antitheft_in246";
    public static final String ANTITHEFT_LAST_NOTIFICATION_TIMESTAMP = "antitheft_last_notify_timestamp";
    private static final String NEW_ANTITHEFT_NOTIFICATION_TIMES = "new_antitheft_notificaiton_times";
    @Deprecated
    public static final String ANTITHEFT_NOTIFICATION_TIMES = "antitheft_notificaiton_times";
    public static final String IS_FIRST_CHECK_PRO_ANTITHEFT = "is_first_check_pro_antitheft";
    private static final String BACKUP_LOCK_LAST_TIMESTAMP = "backup_unlock_last_timestamp";
    private static final String HAS_CHECK_ANTITHEFT_USAGE = "has_check_antitheft_usage";
    private static final String ORIGIN_ANTITHEFT_USER = "origin_antitheft_user";
    private static final String SHOW_ANTIFHEFT_PASSWORD_DIALOG = "show_antitheft_password_dialog";
    private static final String FIRST_UPDATE_CLOUD_ASSET = "first_update_cloud_asset";
    private static final String INTRUDER_SELFIE_IN_ANTITHEFT = "intruder_selfie_in_antitheft";
    private static final String AUTO_BACKUP_NEW_DATA_NOTIFICATION_SHOW_TIME = "auto_backup_new_data_notification_show_time";
    private static final String AUTO_BACKUP_NEW_DATA_NOTIFICATION_SHOW_SEQ = "auto_backup_new_data_notification_show_seq";
    private static final String AUTO_BACKUP_NEW_DATA_NOTIFICATION_CLICK_SEQ = "auto_backup_new_data_notification_click_seq";
    private static final String AUTO_BACKUP_NEW_DATA_NOTIFICATION_STATE = "auto_backup_new_data_notification_state";
    private static final String AUTO_BACKUP_NEW_DATA_NOTIFICATION_SELECT_BACKUP_ITEM_STATUS = "auto_backup_new_data_notification_select_backup_item_status";
    private static final String FORST_TIME_ENTER_ANTITHEFT = "first_time_enter_antitheft";
    static final String SERVICE_START_TIME = "service_start_time";
    static final String SERVICE_LAST_LIVE_TIME = "service_last_live_time";
    public static final String VERIZON_NOTI_TIMESTAMP = "verizon_notification_timestamp";
    public static final String VERIZON_NOTI_TIMES     =   "verizon_notification_times";
    private static final String CLIENT_GAID = "client_gaid";
    private static final String AGREED_EULA_VERION = "agreed_eula_version";
    private static final String AGREED_USER_EXPERIENCE_PROGRAM_VERSION = "agreed_user_experience_program_version";
    private static final String SHOW_CHROME_ACCESSIBILITY_DIALOG_COUNT = "show_chrome_accessibility_dialog_count";

    /**
     * Stores the count. At 3 or more, all four URL-clean switches are turned off and the defend
     * service is told. The setters called with false never reset the count, so this does not
     * recurse. Example: a count of 3 sets full, financial, xxx and medical to false.
     */
    public void setChromeAccessibilityDialogCount (int durationCheckCount) {
        this.putInt(GlobalPref.SHOW_CHROME_ACCESSIBILITY_DIALOG_COUNT, durationCheckCount);
        if (durationCheckCount >= 3) {
            setFullUrlClean(false);
            setFinancialUrlClean(false);
            setXxxUrlClean(false);
            setMedicalUrlClean(false);
            setMedicalUrlClean(false);
        }
    }

    public void setPowerBoostState(int state) {
        putInt("power_boost_state", state);
    }

    public String getBindPhoneNumber() {
        return getString("bind_phone_number", "");
    }

    public void setNotificationSequence(long sequence) {
        putLong("notification_sequence", sequence);
    }

    public void setAdRuleDbUpgraded(boolean upgraded) {
        putBoolean("adrule_db_upgraded", upgraded);
    }

    public void setAdwareTableAdded(boolean added) {
        putBoolean("adware_table_added", added);
    }

    public boolean hasEnteredContactsBackup() {
        return getBoolean("entered_contacts_backup", false);
    }

    public void setEnteredContactsBackup(boolean entered) {
        putBoolean("entered_contacts_backup", entered);
    }

    public boolean hasStartedAntitheftCheck() {
        return getBoolean("antitheft_check_started", false);
    }

    public boolean hasFinishedAntitheftCheck() {
        return getBoolean("antitheft_check_finished", false);
    }

    public void setLoginAccount(String account) {
        putString("antitheft_login_account", account);
    }

    public void setRegisterAccount(String account) {
        putString("antitheft_register_account", account);
    }

    /**
     * The account anti-theft works with: the one logged in, else the one registered, else the
     * anti-theft GCM account.
     */
    public String getAccount() {
        // Empty strings count as unset at each step, so an empty login falls through to the
        // register account.
        String account = getString("antitheft_login_account", "");
        if (TextUtils.isEmpty(account)) {
            account = getString("antitheft_register_account", "");
        }
        return TextUtils.isEmpty(account) ? getAntiThiefGcmEmail() : account;
    }

    /**
     * saveVersionCode calls the one-argument form on a fresh install and the two-argument form on
     * an upgrade. Neither is called on a downgrade or a same-version install.
     */
    public interface OnVersionChangedListener {

        void onVersionChanged(int aNewVersionCode);

        void onVersionChanged(int aOldVersionCode, int aNewVersionCode);

    }

    /**
     * getInstance is the only access shown, so the instance is built on its first call.
     */
    static class SingletonHolder {
        public static final GlobalPref instance = new GlobalPref();
    }
}
