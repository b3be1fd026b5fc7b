/*
 * Resolves the SDK's backup locations and tuning values as static state, fixed once when the class
 * loads. The static initializer picks a Pictures directory on the primary storage and creates a
 * CM_Backup folder under it. If that folder cannot be made, it falls back through
 * resolveBackupRoot. It also derives bufferSize from the heap limit. Alongside sit constant folder
 * and extension lists, settable custom roots, a battery check and a directory write probe.
 */
package com.drarivik.cyrero.sdk.storage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.user.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BackupStorage extends StorageBase {
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public final static String backupDir;
    public final static int bufferSize;
    
    public static final String[] cameraFolderNames = { "我的相机", "我的照片", "Camera",
            "Cámara", "Pictures", "Photo", "100ANDRO", "100LGDSC", "100NCMDT",
                
            "100XPRIA", "100NOKIA",
            "100MSDCF", "100VIGNE",
            "100SSCAM", "100KM577", "100KM590", "100MEDIA", "100AVIARY",
                
            "100SHARP", "100FJDCF", "100KYCRA", "100NIKON", "100ARCDC",
                
            "100CANON", "100OLYMP", "100NECDT",
                
            "101NIKON", "101KYCRA", "100_PANA","101SHARP", "101ANDRO",
                
            "Photo Album", "101CASIO", "102CASIO", "103CASIO", "104CASIO",
                
            "105CASIO", "106CASIO" };

    /**
     * Paths are relative to a storage root and each ends in a slash. Some differ only in letter
     * case, such as "DCIM/Camera/" and "dcim/Camera/", since names may be matched
     * case-sensitively.
     */
    public static final String[] cameraFolderPaths = { "DCIM/Camera/",
            "dcim/Camera/", "DCIM/Cámara/", "DCIM/Pictures/", "DCIM/Camera/",
            "dcim/Camera/", "DCIM/Cámara/", "DCIM/Pictures/",

            "DCIM/100ANDRO/", "DCIM/101ANDRO/", "DCIM/100LGDSC/",
            "DCIM/100NCMDT/", "DCIM/100XPRIA/",
            "DCIM/100NOKIA/", "DCIM/100MSDCF/", "DCIM/100VIGNE/",
            "DCIM/100SSCAM/",

            "DCIM/100KM577/", "DCIM/100KM590/",
            "DCIM/100MEDIA/", "DCIM/100AVIARY/", "DCIM/100SHARP/",
            "DCIM/100FJDCF/", "DCIM/100KYCRA/",

            "DCIM/100NIKON/", "DCIM/101NIKON/", "DCIM/102NIKON/", "DCIM/103NIKON/",
            "DCIM/104NIKON/", "DCIM/105NIKON/", "DCIM/106NIKON/", "DCIM/107NIKON/",
            "DCIM/100ARCDC/", "Dcim/100ARCDC/",

            "DCIM/100CANON/",
            "DCIM/100OLYMP/", "DCIM/101OLYMP/", "DCIM/100NECDT/",

            "Pictures/Screenshots/",
            "download/", "downloads/bluetooth/",
            "Bluetooth/", "Camera/",
            "Cámara/", "我的照片/",
                
            "100ANDRO/",
            "DCIM/101KYCRA/", "DCIM/100_PANA/", "DCIM/101_PANA/", "DCIM/102_PANA/",
            "DCIM/103_PANA/", "DCIM/104_PANA/", "DCIM/105_PANA/",
            "DCIM/101SHARP/",
            "DCIM/Photo Album/",
            "DCIM/101CASIO/", "DCIM/102CASIO/", "DCIM/103CASIO/", "DCIM/104CASIO/", "DCIM/105CASIO/", "DCIM/106CASIO/",
            
            "DCIM/",
            "我的相机/",
            "Pictures/", "Images/", "Photo/",
            "BlackBerry/pictures/",
            "DCIM/100PHOTO/", "DCIM/101PHOTO/", "DCIM/102PHOTO/", "DCIM/103PHOTO/",
            "DCIM/104PHOTO/",
            "DCIM/101VIPUK/",
            "DCIM/100D3100/",
            "DCIM/100CF/", "DCIM/101CF/", "DCIM/102CF/",
            
            "DCIM/100_FUJI/", "DCIM/101_FUJI/", "DCIM/102_FUJI/"
            };
    
    /**
     * Lowercase extensions without the leading dot.
     */
    public final static String[] imageExtensions = {"jpg", "png", "gif", "bmp", "jpeg", "raw", "wbmp"};
    /**
     * Both custom roots stay null until their setters are called, and nothing here reads them
     * except the getters.
     */
    private static String customBackupRoot;
    private static String customStorageRoot;
    
    static {
        String pictureDir = getPicturesDirPath(); 
        String cmDir = pictureDir + File.separator + "CM_Backup";
        File file = new File(cmDir);
        // bValid stays true when CM_Backup already exists; otherwise it holds whether mkdirs
        // managed to create it.
        boolean bValid = true;
        if (!file.exists()) {
            file.mkdirs();
            bValid = file.exists();
        }
        
        // When the folder cannot be created, resolveBackupRoot supplies another parent and
        // CM_Backup is tried there. backupDir is assigned even if this second attempt also fails.
        if (!bValid) {
            pictureDir = resolveBackupRoot(pictureDir);
            cmDir = pictureDir + File.separator + "CM_Backup";
            file = new File(cmDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            
            file.exists();
        }
        
        // backupDir must be assigned here, before EXCLUDED_PATHS below is initialized, because
        // static initializers run in textual order.
        backupDir = cmDir;
        
        // Takes a quarter of the maximum heap, clamped to 5–30 MiB. A 256 MiB heap gives 64 MiB,
        // capped to 30 MiB. A 64 MiB heap gives 16 MiB, unchanged. A 16 MiB heap gives 4 MiB,
        // raised to 5 MiB.
        long iMaxMemory = Runtime.getRuntime().maxMemory() / 4;
        if (iMaxMemory > 30 * 1024 * 1024) {
            iMaxMemory = 30 * 1024 * 1024;
        } else {
            if (iMaxMemory < 5 * 1024 * 1024) {
                iMaxMemory = 5 * 1024 * 1024;
            }
        }
        
        // The clamp above keeps the value well inside int range for this cast.
        bufferSize = (int)iMaxMemory;
    }

    /**
     * Directories whose pictures the photo scan leaves out: the SDK's own backup directory, where
     * restored and compressed copies are written.
     */
    public static final String[] EXCLUDED_PATHS = { backupDir };
    
    public final static String rootPaths[] = {
        "/data/data/",
        "/system/media/Pre-loaded/"
    };
    
    /**
     * Tries "Pictures", "pictures" and "PICTURES" under the primary storage in turn. If none
     * exists as a directory, it returns the uppercase path anyway, and the static initializer
     * tries to create CM_Backup beneath it.
     */
    private static String getPicturesDirPath() {
        String strDirPath = "";
        
        String strPrimaryStorPath = getPrimaryStoragePath();
        
        File fileDir = new File(strPrimaryStorPath, "Pictures");
        if (!fileDir.exists() || !fileDir.isDirectory()) {
            fileDir = new File(strPrimaryStorPath, "pictures");
            if (!fileDir.exists() || !fileDir.isDirectory()) {
                fileDir = new File(strPrimaryStorPath, "PICTURES");
            }
        }

        strDirPath = fileDir.getPath();
        return strDirPath;
    }
    
    /**
     * Takes the first path reported by the SDK's StorageManager. It falls back to
     * Environment.getExternalStorageDirectory when that list is null or empty.
     */
    public static String getPrimaryStoragePath() {
        String strPrimaryStoragePath = "";
        
        StorageManager storageManager = new StorageManager();
        List<String> lstStoragePaths = storageManager.getStoragePaths();
        if (lstStoragePaths == null || lstStoragePaths.isEmpty()) {
            strPrimaryStoragePath = Environment.getExternalStorageDirectory().getPath();
        } else {
            strPrimaryStoragePath = lstStoragePaths.get(0);
        }
        
        return strPrimaryStoragePath;
    }

    /**
     * 如果外存路径不可用时，依次尝试以下路径：
     * 1、AppPaths.getExternalPath()
     * 2、[主存储]/Android/data/[packagename]
     * 3、[主存储]/DCIM
     * 都不可用时返回传入的路径。
     */
    private static String resolveBackupRoot(String sdPath) {
        File file;
        
        file = new File(AppPaths.getExternalPath());
        // mkdirs runs before each check, so a missing but creatable directory is accepted; a
        // candidate wins only if it then exists as a directory.
        file.mkdirs();
        if (file.exists() && file.isDirectory()) {
            sdPath = file.getPath();
        } else {
            String primaryStoragePath = getPrimaryStoragePath();
            file = new File(primaryStoragePath, "Android/data/" + AppPaths.getCurrentPackageName());
            file.mkdirs();
            if (file.exists() && file.isDirectory()) {
                sdPath = file.getPath();
            } else {
                file = new File(primaryStoragePath, "DCIM");
                file.mkdirs();
                if (file.exists() && file.isDirectory()) {
                    sdPath = file.getPath();
                }
            }
        }
        
        return sdPath;
    }
    
    /**
     * Returns true only when the device is neither charging nor full and the fraction level/scale
     * is below lowBatteryLevel. For example, level 15 of scale 100 gives 0.15, below 0.20, so the
     * result is true. Any exception is logged and yields false.
     */
    public static boolean isBatteryLow(Context context) {
        boolean isLow = false;
        
        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for this sticky broadcast just returns the latest
            // battery intent without keeping a registration.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
    
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean bCharging = (status == BatteryManager.BATTERY_STATUS_FULL) || (status == BatteryManager.BATTERY_STATUS_CHARGING);
    
            if (!bCharging) {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    
                float batteryPct = level / (float)scale;
                isLow = (batteryPct < lowBatteryLevel);
            }
        } catch (Exception e) {
            if (e != null) {
                Logger.error(LogModule.alone, "注册电量广播异常" + e.getMessage());
            }
        }

        return isLow;
    }
    
    public static void setCustomBackupRoot(String path) {
        customBackupRoot = path;
    }
    
    public static void setCustomStorageRoot(String path) {
        customStorageRoot = path;
    }
    
    public static String getCustomBackupRoot() {
        return customBackupRoot;
    }
    
    public static String getCustomStorageRoot() {
        return customStorageRoot;
    }
    
    /**
     * This is a fraction of full charge, not a percentage. It is public and mutable, so a change
     * affects every later isBatteryLow call.
     */
    public static float lowBatteryLevel = 0.20f; // 未充电且电量低于该比例时视为低电量
    
    /**
     * Writes one byte to a file named cmbackup_test_write, then deletes it. It returns true only
     * if opening and writing succeed. The name is appended directly, so path must end with a
     * separator: "/sdcard/" probes "/sdcard/cmbackup_test_write".
     */
    public static boolean isPathWritable(String path) {
        boolean ret = false;
        path = path.concat("cmbackup_test_write");
        File file = new File(path);
        
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(file);
            fileOut.write(1);
            ret = true;

            file.delete();
        } catch (Exception e) {
            Logger.exception("isPathCanWrite", e);
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                }
            }
        }
        
        return ret;
    }
}
