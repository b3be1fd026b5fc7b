package ks.cm.antivirus.scheduletask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Runs ScheduledTasks on one background thread. addTask makes the task named by its class with
 * the given parameters and runs it at the given time; a task's committed parameters are kept in
 * the "scheduled_tasks" preferences until it finishes.
 */
public class TaskScheduler {
    static final String PREFS = "scheduled_tasks";

    private static TaskScheduler sInstance;

    private final Handler mHandler;
    private final AtomicLong mNextId = new AtomicLong(SystemClock.elapsedRealtime());
    /** The tasks added and not yet finished. */
    private final Set<ScheduledTask> mTasks = Collections.synchronizedSet(new HashSet<ScheduledTask>());

    private TaskScheduler() {
        HandlerThread thread = new HandlerThread("TaskScheduler");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized TaskScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new TaskScheduler();
        }
        return sInstance;
    }

    /**
     * @return the task, or null when the class is not a ScheduledTask that can be made
     */
    public ScheduledTask addTask(String className, Map<String, Object> params, long timeMs) {
        ScheduledTask task = create(className);
        if (task == null) {
            return null;
        }
        task.attach(context(), mNextId.incrementAndGet(), params);
        task.putParam("class", className);
        mTasks.add(task);
        schedule(task, timeMs);
        return task;
    }

    /**
     * Cancels each added and not yet finished task of the given class, waiting or running.
     */
    public void cancelTasks(Class<?> cls) {
        for (ScheduledTask task : new ArrayList<ScheduledTask>(mTasks)) {
            if (cls.isInstance(task)) {
                task.cancel();
            }
        }
    }

    void schedule(ScheduledTask task, long timeMs) {
        long delay = Math.max(0L, timeMs - System.currentTimeMillis());
        mHandler.postDelayed(task, delay);
    }

    void save(ScheduledTask task) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> e : task.params().entrySet()) {
            try {
                json.put(e.getKey(), e.getValue());
            } catch (JSONException ex) {
                // a value JSON cannot hold is not kept
            }
        }
        prefs().edit().putString(String.valueOf(task.id), json.toString()).apply();
    }

    void remove(ScheduledTask task, boolean success) {
        mHandler.removeCallbacks(task);
        mTasks.remove(task);
        prefs().edit().remove(String.valueOf(task.id)).apply();
    }

    private static ScheduledTask create(String className) {
        try {
            Class<?> cls = Class.forName(className);
            if (!ScheduledTask.class.isAssignableFrom(cls)) {
                return null;
            }
            return (ScheduledTask) cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static Context context() {
        return MobileDubaApplication.getInstance().getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
