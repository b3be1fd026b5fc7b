package ks.cm.antivirus.scheduletask;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A step-by-step job run by TaskScheduler: run() does the current step from the task's
 * parameters, then either schedules the next run (scheduleNext), keeps its parameters (commit),
 * ends (finish) or gives up (cancel).
 */
public abstract class ScheduledTask implements Runnable {
    protected Context context;
    long id;
    private final Map<String, Object> params = new HashMap<String, Object>();
    private boolean done;

    void attach(Context context, long id, Map<String, Object> initial) {
        this.context = context;
        this.id = id;
        if (initial != null) {
            params.putAll(initial);
        }
    }

    public synchronized Object getParam(String key) {
        return params.get(key);
    }

    public synchronized void putParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * The parameter as a number (stored as a number or as its text), else defValue.
     */
    public synchronized int getInt(String key, int defValue) {
        Object v = params.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt((String) v);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    synchronized Map<String, Object> params() {
        return new HashMap<String, Object>(params);
    }

    /**
     * Runs the task again at the given time (milliseconds since 1970; 0 or a past time: now).
     */
    protected void scheduleNext(long timeMs) {
        TaskScheduler.getInstance().schedule(this, timeMs);
    }

    /**
     * Keeps the parameters, so the task goes on where it was after the process restarts.
     */
    protected void commit() {
        TaskScheduler.getInstance().save(this);
    }

    /**
     * The task is over; with success false it failed.
     */
    protected void finish(boolean success) {
        done = true;
        TaskScheduler.getInstance().remove(this, success);
    }

    /**
     * The task gives up; it does not run again.
     */
    protected void cancel() {
        finish(false);
    }

    public boolean isDone() {
        return done;
    }
}
