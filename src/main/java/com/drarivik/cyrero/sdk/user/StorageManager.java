package com.drarivik.cyrero.sdk.user;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Roots of the mounted storage volumes: the primary shared storage first, then the secondary
 * volumes (SD cards) that the system names in SECONDARY_STORAGE and that can be read.
 */
public class StorageManager {

    public List<String> getStoragePaths() {
        List<String> paths = new ArrayList<String>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            for (String path : secondary.split(File.pathSeparator)) {
                File dir = new File(path);
                if (dir.isDirectory() && dir.canRead() && !paths.contains(dir.getAbsolutePath())) {
                    paths.add(dir.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
