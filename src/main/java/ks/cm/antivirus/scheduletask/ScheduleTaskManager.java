package ks.cm.antivirus.scheduletask;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs ScheduleTasks one after another on one worker thread. A task is named by its class name,
 * made through its no-argument constructor and handed the extras before it runs.
 */
public class ScheduleTaskManager {
    private static final String TAG = "ScheduleTaskManager";
    private static ScheduleTaskManager sInstance;

    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public static synchronized ScheduleTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new ScheduleTaskManager();
        }
        return sInstance;
    }

    /**
     * @param className a ScheduleTask subclass
     * @param extra read by the task through getExtra
     * @param delayMs wait before the task runs
     * @return false when the class cannot be made into a task
     */
    public boolean schedule(String className, HashMap<String, Object> extra, long delayMs) {
        final ScheduleTask task;
        try {
            task = (ScheduleTask) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cannot create task " + className, e);
            return false;
        }
        task.setExtras(extra);
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                    if (!task.finished) {
                        Log.w(TAG, "task ended unfinished: " + task.getClass().getName());
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "task failed: " + task.getClass().getName(), e);
                }
            }
        }, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
        return true;
    }
}
