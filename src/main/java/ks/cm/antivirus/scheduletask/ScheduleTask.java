package ks.cm.antivirus.scheduletask;

import java.util.HashMap;

/**
 * A unit of work that ScheduleTaskManager makes by class name (through its no-argument
 * constructor) and runs on its worker thread. The extras given to schedule() are read back with
 * getExtra; the task calls setFinished(true) when its work is done.
 */
public abstract class ScheduleTask implements Runnable {
    private HashMap<String, Object> extras = new HashMap<String, Object>();
    volatile boolean finished = false;

    void setExtras(HashMap<String, Object> extras) {
        this.extras = (extras != null) ? extras : new HashMap<String, Object>();
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
