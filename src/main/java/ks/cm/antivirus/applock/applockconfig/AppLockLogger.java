/*
 * Writes app-lock log lines to a file without blocking the caller. Each log call queues a task on
 * the shared executor. That task tags the message with the process id, read once when the class
 * loads, and with the id of the worker thread that does the write.
 */
package ks.cm.antivirus.applock.applockconfig;

import android.os.Process;

import com.cleanmaster.security.threading.CmsExecutors;
import com.drarivik.utils.log.FileLog;

public class AppLockLogger {

    /**
     * Stays 0 if Process.myPid throws during static init, so log lines then show 0 as the process
     * id.
     */
    static int processId = 0;
    static {
        try {
            processId = Process.myPid();
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Returns at once and the write happens later on an executor thread, so lines from different
     * callers may reach the file out of call order.
     */
    public static void log(final String message) {
        CmsExecutors.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String tag = "AppLockLog";
                    // The thread id belongs to the executor worker, not the caller, because this
                    // runs inside the task; e.g. "unlock ok(1234:57)".
                    String msg = (message + "(" + processId + ":" + Thread.currentThread().getId() + ")");

                    // Any exception from the file logger is swallowed here.
                    FileLog.getInstance().appendLogDefault(tag, msg);
                } catch (Exception e) {
                    //ignore
                }
            }
        });
    }
}
