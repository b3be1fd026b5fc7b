/*
 * Resolves the host app's package name, version code and storage directories through the context
 * held by SdkRegistry. It falls back to fixed paths when that context or a system directory is
 * unavailable. Every lookup fetches the ContextProvider afresh and swallows any exception from
 * that call, so callers get an empty string, -1 or null instead of an error when no provider is
 * available. getCachePath prefers getExternalPath, and getExternalPath may call
 * getCurrentPackageName to build its fallback path under external storage.
 */
package com.drarivik.cyrero.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.platform.ContextProvider;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;

import java.io.File;

public class AppPaths {
    /**
     * Computed once, at class initialization, from whether a second CPU directory exists under
     * sysfs.
     */
    public static boolean isMultiCore = isMultiCoreDevice();

    public static String getPackageName(Context context) {
        // Builds a component for the context's own class only to read back the package name it
        // carries.
        ComponentName component = new ComponentName(context, context.getClass());
        return component.getPackageName();
    }

    public static String getCurrentPackageName() {
        ContextProvider ctr = null;
        try {
            ctr = SdkRegistry.getContextProvider();
        } catch (Exception e) {
        }
        // Returns an empty string, not null, when no provider is registered or the lookup threw.
        return ctr != null ? getPackageName(ctr.getContext()) : "";
    }

    public static int getVersionCode() {
        ContextProvider ctr = null;
        try {
            ctr = SdkRegistry.getContextProvider();
        } catch (Exception e) {
        }

        if (ctr != null) {
            Context context = ctr.getContext();

            ComponentName component = new ComponentName(context, context.getClass());

            String pname = component.getPackageName(); // 包名

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(pname, 0);
                return pi.versionCode;
            } catch (Exception e) {
            }
        }

        // -1 means either no provider exists or the package lookup failed.
        return -1;
    }

    public static String getCachePath() {
        String ex_path = getExternalPath();
        if (TextUtils.isEmpty(ex_path)) {
            ContextProvider ctr = null;
            try {
                ctr = SdkRegistry.getContextProvider();
            } catch (Exception e) {
            }

            if (ctr != null) {
                Context context = ctr.getContext();
                if (context != null) {
                    File cache_file = context.getCacheDir();
                    if (cache_file != null) {
                        return cache_file.getAbsolutePath();
                    }
                }
                // A provider with no usable context or cache directory yields null; without any
                // provider the empty external path is returned unchanged.
                return null;
            }
        }
        return ex_path;
    }

    public static String getExternalPath() {

        String external_path = null;
        File external_file = null;
        try {
            if (SdkRegistry.getContextProvider() != null) {
                external_file = SdkRegistry.getContextProvider().getContext()
                        .getExternalFilesDir(null);
            }
        } catch (NullPointerException e) {
            external_file = null;
        } catch (SecurityException e) {
            external_file = null;
        } catch (ArrayIndexOutOfBoundsException e) {
            external_file = null;
        } catch (Exception e) {
            external_file = null;
        }

        // A directory that is reported but not yet present on disk is ignored in favour of the
        // fallback below.
        if ((external_file != null) && (external_file.exists())) {
            external_path = external_file.getAbsolutePath();
        }
        if (external_path == null) {
            if (Environment.getExternalStorageDirectory() != null) {
                // The fallback follows the per-app layout, for example <external
                // storage>/Android/data/<package>; with no provider the package part is empty.
                external_file = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + getCurrentPackageName());
                external_path = external_file.getAbsolutePath();
            }
        }

        try {
            (new File(external_path + "/")).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return external_path;
    }

    public static boolean isMultiCoreDevice() {
        File cpuRootDir = new File("/sys/devices/system/cpu/cpu1");
        return cpuRootDir.isDirectory();
    }

    public static String getFilesPath(Context context) {
        String ret;
        File fileDir = context.getFilesDir();
        if (fileDir == null) {
            // Without a files directory the path is assembled by hand, for example
            // /data/data/<package>/files, and created with a single-level mkdir, so a missing
            // parent leaves it uncreated.
            ret = "/data/data/";
            ret += getCurrentPackageName();
            ret += "/";
            ret += "files";
            File file = new File(ret);
            file.mkdir();
        } else {
            ret = fileDir.getAbsolutePath();
        }

        return ret;
    }
}
