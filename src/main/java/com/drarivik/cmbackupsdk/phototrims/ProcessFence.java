/*
 * Provides a lock per event name that works across processes, using files on external storage. A
 * short-lived "<event>.ctlr" control file guards each acquire or release: it is created at the
 * start, deleted at the end, and treated as stale after 10 seconds. The lock itself is a file
 * named after the event that holds "pid&processName" or just a pid. Acquire writes that file, and
 * release deletes it only when the stored identity matches the calling process. The held check
 * asks whether the stored process is a different one that is still running. The synchronized
 * static methods also serialise callers within one process.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import com.cleanmaster.security.util.AppProcessInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ProcessFence {
    /**
     * All fence files share one directory under the external storage root, computed once when the
     * class loads.
     */
    private static final String fenceDir = Environment.getExternalStorageDirectory()
            .getPath()
            + "/CMB/eventfence/";

    // fails while a control file younger than 10 seconds exists
    private static boolean createFenceFile(String eventName) {
        boolean success = false;
        File fenceFile = new File(fenceDir, eventName + ".ctlr");
        // For example, a control file modified 4000 ms ago blocks the call, while one modified
        // 12000 ms ago is deleted and recreated.
        if (!fenceFile.exists()
                || (System.currentTimeMillis() - fenceFile.lastModified()) >= 10000) {
            try {
                if (fenceFile.exists()) {
                    fenceFile.delete();
                }

                // createNewFile returns false if another caller created the file between the
                // delete and this call, so only one caller holds the control file.
                if (ensureFenceDir() && fenceFile.createNewFile()) {
                    // This timestamp drives the 10 second staleness check for later callers.
                    fenceFile.setLastModified(System.currentTimeMillis());
                    success = true;
                }
            } catch (Exception e) {
            }
        }
        return success;
    }

    private static boolean deleteFenceFile(String eventName) {
        File fenceFile = new File(fenceDir, eventName + ".ctlr");
        if (fenceFile.exists()) {
            return fenceFile.delete();
        }
        return true;
    }

    // returns 240 when acquired, 241 when another process holds the event,
    // 242 for an empty event name or a write error, 243 when the control file is busy
    public synchronized static int acquireFence(Context context, String eventName) {
        int resultCode = 242;
        if (TextUtils.isEmpty(eventName)) {
            resultCode = 242;
        } else if (!createFenceFile(eventName)) {
            resultCode = 243;
        } else if (isHeldByOtherProcess(context, eventName)) {
            resultCode = 241;
            // The control file is released before returning, so a refused acquire does not block
            // the next caller for 10 seconds.
            deleteFenceFile(eventName);
        } else {
            boolean success = true;

            FileOutputStream fos = null;
            try {
                File fenceFile = new File(fenceDir, eventName);
                // The held check returned false, so an existing lock file is replaced rather than
                // honoured.
                if (fenceFile.exists()) {
                    fenceFile.delete();
                }
                if (ensureFenceDir() && fenceFile.createNewFile()) {
                    fos = new FileOutputStream(fenceFile);
                } else {
                    success = false;
                }
                if (fos != null) {
                    StringBuilder idBuilder =
                            new StringBuilder().append(String.valueOf(Process.myPid()))
                                    .append("&")
                                    .append(getCurrentProcessName(context));
                    fos.write(idBuilder.toString().getBytes());
                    fos.flush();
                }
            } catch (Exception ignore) {
                success = false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ee) {
                        // ignore err
                    }
                }
            }

            // The control file is removed whatever the outcome of the write.
            deleteFenceFile(eventName);
            resultCode = success ? 240 : 242;
        }
        return resultCode;
    }

    // returns 240 when released, 242 for an empty event name, 243 otherwise
    public synchronized static int releaseFence(Context context, String eventName) {
        int resultCode = 243;
        if (TextUtils.isEmpty(eventName)) {
            resultCode = 242;
        } else if (!createFenceFile(eventName)) {
            resultCode = 243;
        } else {
            boolean success = false;
            String content = readFenceFile(eventName);
            // A missing lock file reads as an empty string, which counts as digits only; it never
            // equals this pid, so release returns 243.
            if (TextUtils.isDigitsOnly(content)) // pid only
            {
                String myPid = String.valueOf(Process.myPid());
                if (myPid.equalsIgnoreCase(content)) {
                    File fenceFile = new File(fenceDir, eventName);
                    success = fenceFile.exists() && fenceFile.delete();
                }
            } else {
                // For example, content "1234&proc:sync" splits into pid "1234" and name
                // "proc:sync", and both must match this process, ignoring case.
                String[] strs = content.split("&");
                if (strs != null && strs.length >= 2) {
                    String myPid = String.valueOf(Process.myPid());
                    String myProcessName = getCurrentProcessName(context);
                    if (myPid.equalsIgnoreCase(strs[0]) && myProcessName.equalsIgnoreCase(strs[1])) {
                        File fenceFile = new File(fenceDir, eventName);
                        success = fenceFile.exists() && fenceFile.delete();
                    }
                }
            }

            deleteFenceFile(eventName);
            resultCode = success ? 240 : 243;
        }
        return resultCode;
    }

    /**
     * Returns an empty string when the lock file is missing or cannot be read.
     */
    private static String readFenceFile(String eventName) {
        String content = "";
        File fenceFile = new File(fenceDir, eventName);
        if (fenceFile.exists()) {
            FileInputStream fi = null;
            try {
                fi = new FileInputStream(fenceFile);
                byte[] buffer = new byte[fi.available()];
                fi.read(buffer);
                content = new String(buffer);
            } catch (Exception e) {
            } finally {
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (IOException ee) {
                    }
                }
            }
        }
        return content;
    }

    public synchronized static boolean isHeldByOtherProcess(Context context, String eventName) {
        boolean result = false;
        String content = readFenceFile(eventName);
        // Empty content counts as digits only, and isProcessAlive rejects an empty pid, so a
        // missing lock file means the event is not held.
        if (TextUtils.isDigitsOnly(content)) {
            result = isProcessAlive(context, content);
        } else {
            String[] strs = content.split("&");
            if (strs != null && strs.length >= 2) {
                // Content that splits into fewer than two parts on & counts as not held.
                result = isOtherProcessAlive(context, strs[0], strs[1]);
            }
        }
        return result;
    }

    public static boolean isOtherProcessAlive(Context context, String pid, String processName) {
        boolean result = false;
        if (!TextUtils.isEmpty(processName) && !TextUtils.isEmpty(pid)) {
            String myPid = String.valueOf(Process.myPid());
            String myProcessName = getCurrentProcessName(context);
            // A stored identity equal to this process is not another process, so a caller's own
            // lock never blocks it.
            if (!myPid.equalsIgnoreCase(pid) || !myProcessName.equalsIgnoreCase(processName)) {
                result = AppProcessInfoUtils.isProcessRunning(context, processName, -1, Integer.parseInt(pid));
            }
        }
        return result;
    }

    public static boolean isProcessAlive(Context context, String pid) {
        boolean result = false;
        if (!TextUtils.isEmpty(pid) && TextUtils.isDigitsOnly(pid)) {
            if (!String.valueOf(Process.myPid()).equalsIgnoreCase(pid)) {
                // A bare pid is only checked for being alive, since there is no process name to
                // compare.
                result = AppProcessInfoUtils.isPidRunning(context, Integer.parseInt(pid));
            }
        }
        return result;
    }

    private static boolean ensureFenceDir() {
        File fenceDirFile = new File(fenceDir);
        if (fenceDirFile.exists()) {
            return true;
        }

        // A false result here makes acquire fail with 242.
        return fenceDirFile.mkdirs();
    }

    private static String getCurrentProcessName(Context context) {
        return AppProcessInfoUtils.getProcessName(context, android.os.Process.myPid());
    }
}
