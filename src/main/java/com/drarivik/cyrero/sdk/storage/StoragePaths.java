/*
 * Computes the SDK's private storage locations into public static strings. Directories go under
 * the app files dir, database entries use the Context's database location, and zip and temp paths
 * go under the cache dir. initPaths must run before any field is read; until then every field is
 * an empty string. Each helper fetches the Context from SdkRegistry's provider. If none is
 * available, it logs an error and returns an empty string, so derived paths start at the
 * filesystem root, such as "/MMS".
 */
package com.drarivik.cyrero.sdk.storage;

import android.content.Context;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

import java.io.File;

// 通过 initPaths() 初始化各路径
public class StoragePaths {
    // SDK 目录
    public static String mmsDir = "";
    public static String mmsDirUnused = "";
    public static String alarmDir = "";
    public static String bookmarkDir = "";
    public static String calllogDb = "";
    public static String smsDb = "";
    public static String contactsDb = "";
    public static String calllogCloudDb = "";
    public static String smsCloudDb = "";
    public static String contactsCloudDb = "";
    public static String smsZipPath = "";
    public static String contactsZipPath = "";
    public static String calllogZipPath = "";
    public static String tmpDir = "";
    public static String errorDir = "";
    
    public static String dictionaryDb = "";
    public static String dictionaryCloudDb = "";
    public static String browserDb = "";
    public static String browserCloudDb = "";
    public static String alarmclockDb = "";
    public static String alarmclockCloudDb = "";
    public static String calendarDb = "";
    public static String calendarCloudDb = "";
    
    /**
     * Only the MMS, Alarm and BookMark directories are created here. The zip paths, tmpDir and
     * errorDir are only computed, and the database entries are file paths rather than directories.
     */
    public static void initPaths() {
        String strFilesDir = getFilesDirPath();
        String strCacheDir = getCacheDirPath();
        
        mmsDir = strFilesDir + "/MMS";
        ensureDir(mmsDir);
        alarmDir = strFilesDir + "/Alarm";
        ensureDir(alarmDir);
        bookmarkDir = strFilesDir + "/BookMark";
        ensureDir(bookmarkDir);
        
        calllogDb = getDatabaseDirPath("calllog");
        smsDb = getDatabaseDirPath("sms");
        contactsDb = getDatabaseDirPath("contacts");
        
        calllogCloudDb = getDatabaseDirPath("calllogCloud");
        smsCloudDb = getDatabaseDirPath("smsCloud");
        contactsCloudDb = getDatabaseDirPath("contactsCloud");
        
        smsZipPath = strCacheDir + "/" + "sms.zip";
        contactsZipPath = strCacheDir + "/" + "contacts.zip";
        calllogZipPath = strCacheDir + "/" + "calllog.zip";
        
        tmpDir = strCacheDir + "/" + "tmp";
        errorDir = strFilesDir + "/" + "error";
        
        dictionaryDb = getDatabaseDirPath("dictionary");
        dictionaryCloudDb = getDatabaseDirPath("dictionaryCloud");
        browserDb = getDatabaseDirPath("browser");
        browserCloudDb = getDatabaseDirPath("browserCloud");
        alarmclockDb = getDatabaseDirPath("alarmclock");
        alarmclockCloudDb = getDatabaseDirPath("alarmclockCloud");
        calendarDb = getDatabaseDirPath("calendar");
        calendarCloudDb = getDatabaseDirPath("calendarCloud");
    }
    
    /**
     * Creates the directory and any missing parents. An existing directory is left alone, and a
     * failed mkdirs goes unreported.
     */
    private static void ensureDir(String dir) {
        File fDir = new File(dir);
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
    }
    
    private static String getFilesDirPath() {
        String strFilesDir = "";
        Context cxt = null;

        // A PortingException is swallowed and treated the same as a null Context.
        try {
            cxt = SdkRegistry.getContextProvider().getContext();
        } catch (PortingException e) {
        }
        
        if (cxt == null) {
            Logger.error(LogModule.alone, "getFilesDirPath: context is null");
        } else {
            File fileFiles = cxt.getFilesDir();
            // When the Context reports no files dir, falls back to /data/data/<package>/files. It
            // creates that with mkdir, which makes only the last level.
            if (fileFiles == null) {
                strFilesDir = getDataRootPath();
                strFilesDir += "files";
                
                File fileFilesDir = new File(strFilesDir);
                fileFilesDir.mkdir();
            } else {
                strFilesDir = fileFiles.getAbsolutePath();
            }
        }
        
        return strFilesDir;
    }

    private static String getCacheDirPath() {
        String strCacheDir = "";

        Context cxt = null;
        try {
            cxt = SdkRegistry.getContextProvider().getContext();
        } catch (PortingException e) {
        }
        
        if (cxt == null) {
            Logger.error(LogModule.alone, "getCacheDirPath: context is null");
        } else {
            File fileCache = cxt.getCacheDir();
            // Same fallback pattern as getFilesDirPath, here under /data/data/<package>/cache.
            if (fileCache == null) {
                strCacheDir  = getDataRootPath();
                strCacheDir  += "cache";

                File fileCacheDir = new File(strCacheDir);
                fileCacheDir.mkdir();
            } else {
                strCacheDir = fileCache.getAbsolutePath();
            }
        }
        
        return strCacheDir;
    }

    /**
     * Returns the full path of the named database file, not a directory. With a Context this is
     * getDatabasePath(name). Otherwise it falls back to /data/data/<package>/databases/<name>,
     * creating only the databases directory.
     */
    private static String getDatabaseDirPath(String strDatabaseName) {
        String strDatabaseDir = "";
        
        Context cxt = null;
        try {
            cxt = SdkRegistry.getContextProvider().getContext();
        } catch (PortingException e) {
        }
        
        if (cxt == null) {
            Logger.error(LogModule.alone, "getDatabaseDirPath: context is null");
        } else {
            File file = cxt.getDatabasePath(strDatabaseName);
            if (file == null) {
                strDatabaseDir = getDataRootPath();
                strDatabaseDir += "databases/";
                File fileDatabase = new File(strDatabaseDir);
                fileDatabase.mkdir();
                
                strDatabaseDir += strDatabaseName;
            } else {
                strDatabaseDir = file.getAbsolutePath();
            }
        }
        
        return strDatabaseDir;
    }

    /**
     * The result always ends with a slash, so callers append names directly: "files" gives
     * /data/data/<package>/files.
     */
    private static String getDataRootPath() {
        String strDataRootDir = "/data/data/";
        strDataRootDir += AppPaths.getCurrentPackageName();
        strDataRootDir += "/";
        
        return strDataRootDir;
    }
}
