/*
 * Copies files with plain streams. copyDirectory creates the destination, then copies each direct
 * child of the source through copyFile, which streams 4 KB chunks and logs IO errors instead of
 * throwing them.
 */
package com.drarivik.common.util;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	public static boolean copyDirectory(String srcDirPath, String destDirPath) {
        boolean ret = false;

        File srcDir = new File(srcDirPath);
        File destDir = new File(destDirPath);
        // mkdirs runs before the checks, so the destination tree is created even when the source
        // is missing.
        destDir.mkdirs();
        if (srcDir.exists() && srcDir.isDirectory() && destDir.exists() && destDir.isDirectory()) {

        	File[] files = srcDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Copies one level only and ignores copyFile's result, so true means only that
                    // both directories existed.
                    copyFile(f.getAbsolutePath(), destDirPath + File.separator + f.getName());
                }
            }

            ret = true;
        }

        return ret;
    }

    public static boolean copyFile(String srcFilePath, String destFilePath) {
        boolean ret = false;

        FileInputStream in = null;
        FileOutputStream out = null;

        try {
        	in = new FileInputStream(srcFilePath);
        	out = new FileOutputStream(destFilePath);

            byte[] buf = new byte[4096];
            int len = -1;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            // Reached only after the whole stream is copied; any IOException, including a missing
            // source, leaves it false.
            ret = true;

        } catch (IOException e) {
            if (null != e) {
            	Logger.error(LogModule.alone, "FileUtils.copyFile error : " + e.getMessage());
            }

        } finally {

            // Each stream is closed in its own try, so a close that fails on one stream still lets
            // the other close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }

        return ret;
    }
    
}
