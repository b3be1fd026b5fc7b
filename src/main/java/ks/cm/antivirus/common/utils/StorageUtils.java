/*
 * Resolves app storage paths: the external files directory with a fallback under external storage,
 * sub directories of it, and the internal files and cache directories. The internal lookups first
 * make sure the matching directory exists under the app data dir, deleting a plain file of that
 * name. They then ask the Context up to three times, sleeping 10 ms after each null result. The
 * public path getters return null when no directory is found.
 */
package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;

import ks.cm.antivirus.main.MobileDubaApplication;

public class StorageUtils {

    /**
     * Returns the external data dir with "/dirName/" appended, and tries to create that directory.
     * For example, "logs" gives "<external>/logs/" with a trailing slash, while an empty dirName
     * returns the base path without one.
     */
    public static String getExternalSubDir(String dirName) {
        String path = getExternalDataDir(MobileDubaApplication.getInstance());
        if(TextUtils.isEmpty(path)) {
            return null;
        }
        if(!TextUtils.isEmpty(dirName)) {
            try {
                path = path + "/" + dirName + "/";
                File dir = new File(path);
                // A failed mkdirs is ignored, and the path is returned whether or not the
                // directory exists.
                dir.mkdirs();
            } catch (Exception e) {
            }
        }
        return path;
    }
    
    public static String getLogDir() {
        return getExternalSubDir("logs");
    }

    /**
     * Returns the absolute path of {@link Context#getFilesDir()} or null.
     */
    public static String getFilesDirPath(final Context context) {
        // Makes three attempts. getFilesPath differs only in returning getPath instead of the
        // absolute path.
        final File file = getFilesDirWithRetry(context, 3);
        return file == null ? null : file.getAbsolutePath();
    }

    public static String getFilesPath(final Context context) {
        final File file = getFilesDirWithRetry(context, 3);
        return file == null ? null : file.getPath();
    }

    public static String getCachePath(final Context context) {
        final File file = getCacheDirWithRetry(context, 3);
        return file == null ? null : file.getAbsolutePath();
    }
    
    /**
     * Makes sure the given sub dir of the app data dir exists as a directory.
     */
    private static void ensureDataSubDir(final Context context, String subDir) {
        // The do/while(false) lets each check break to the end without nested ifs.
        do {
            if (context == null) {
                break;
            }

            final ApplicationInfo info = context.getApplicationInfo();
            if (info == null || TextUtils.isEmpty(info.dataDir)) {
                break;
            }

            File dirFile = new File(info.dataDir + "/" + subDir);
            
            // A plain file with this name would make mkdirs fail, so it is deleted first.
            if (dirFile != null && dirFile.isFile()) {
                dirFile.delete();
            }

            dirFile.mkdirs();
        } while (false);
    }

    @SuppressWarnings("unused")
    private static File getFilesDirWithRetry(final Context context, final int retryCount) {
        ensureDataSubDir(context, "files");
        File file = null;
        if (context != null) {
            // A retryCount of zero or less makes one attempt with no sleep. With 3 and every call
            // null, the method makes three calls and sleeps 30 ms in total.
            if (retryCount > 0) {
                for (int i = 0; i < retryCount; i++) {
                    file = context.getFilesDir();
                    if (file == null) {
                        //SystemClock的sleep不会抛出InterruptedException
                        SystemClock.sleep(10L);
                    } else {
                        break;
                    }
                }
            } else {
                file = context.getFilesDir();
            }
        }
        return file;
    }

    @SuppressWarnings("unused")
    private static File getCacheDirWithRetry(final Context context, final int retryCount) {
        ensureDataSubDir(context, "cache");
        File file = null;
        if (context != null) {
            // Follows the same retry rules as getFilesDirWithRetry.
            if (retryCount > 0) {
                for (int i = 0; i < retryCount; i++) {
                    file = context.getCacheDir();
                    if (file == null) {
                        //SystemClock的sleep不会抛出InterruptedException
                        SystemClock.sleep(10L);
                    } else {
                        break;
                    }
                }
            } else {
                file = context.getCacheDir();
            }
        }
        return file;
    }

    /**
     * Returns getExternalFilesDir(null) on API level 8 and above, else null.
     */
    private static File getExternalFilesDirSafe(final Context context) {
        File file = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                try {
                    // An exception leaves the result null, which sends getExternalDataDir to its
                    // fallback.
                    file = context.getExternalFilesDir(null);
                } catch (Exception e) {
                }
            }
        }
        return file;
    }

    @SuppressWarnings("unused") private static String getExternalDataDir(final Context context) {
        String path = null;
        if (context != null) {
            final File file = getExternalFilesDirSafe(context);
            if (file != null) {
                path = file.getAbsolutePath();
            }

            try {
                // File normalises the child path, so the fallback becomes
                // "<root>/android/data/<package>/files" with no trailing slash.
                if (TextUtils.isEmpty(path)) {
                    final File fallbackDir = new File(Environment.getExternalStorageDirectory(),
                            "/android/data/" + context.getPackageName() + "/files/");
                    path = fallbackDir.getAbsolutePath();
                }
                File dir = new File(path + "/");
                // The directory is created in either case. Errors are printed, and the path is
                // still returned.
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

}
