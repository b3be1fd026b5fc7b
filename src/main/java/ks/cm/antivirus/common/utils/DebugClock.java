package ks.cm.antivirus.common.utils;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs the time passed between two ticks on the same thread, to time steps of long work.
 */
public class DebugClock {

    private static final String TAG = "DebugClock";

    private static final ThreadLocal<Long> LAST_TICK = new ThreadLocal<Long>();

    public static void tick() {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_TICK.get();
        StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
        if (last != null) {
            Log.d(TAG, caller.getClassName() + ":" + caller.getLineNumber() + " +" + (now - last) + " ms");
        }
        LAST_TICK.set(now);
    }
}
