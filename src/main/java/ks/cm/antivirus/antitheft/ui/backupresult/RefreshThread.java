package ks.cm.antivirus.antitheft.ui.backupresult;

import com.drarivik.cmbackupsdk.phototrims.backup.TaskState;

/**
 * Polls the backup manager for the panel's rows: every second, or at once when marked dirty. When
 * a row's figures changed (or the panel was marked dirty) the rows are redrawn on the panel's
 * handler.
 */
class RefreshThread extends Thread {
    private static final long POLL_MILLIS = 1000;

    private final BackupResultPanel panel;
    private final Object lock = new Object();
    private boolean dirty;
    private volatile boolean cancelled;

    RefreshThread(BackupResultPanel panel) {
        super("antitheft-backup-refresh");
        this.panel = panel;
        setDaemon(true);
    }

    void markDirty() {
        synchronized (lock) {
            dirty = true;
            lock.notifyAll();
        }
    }

    /** Sets a row's progress to the given percent. */
    void updateProgress(int codeRes, int progress) {
        synchronized (panel.backupItems) {
            BackupItem item = panel.backupItems.get(codeRes);
            if (item != null) {
                item.average = progress;
            }
        }
        markDirty();
    }

    /** Adds to (inc) or sets a row's progress, and takes the task's new run state. */
    void addProgress(int codeRes, int progress, boolean inc, int state) {
        synchronized (panel.backupItems) {
            BackupItem item = panel.backupItems.get(codeRes);
            if (item != null) {
                item.average = inc ? item.average + progress : progress;
                if (item.info != null) {
                    item.info = new TaskState(state, item.info.getOperation());
                }
            }
        }
        markDirty();
    }

    void cancel() {
        cancelled = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!cancelled) {
            boolean wasDirty;
            synchronized (lock) {
                if (!dirty) {
                    try {
                        lock.wait(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                wasDirty = dirty;
                dirty = false;
            }
            if (cancelled) {
                break;
            }
            boolean changed;
            // Rows are added on the main thread while this one polls them.
            synchronized (panel.backupItems) {
                changed = panel.hasChangedItems();
            }
            if (changed || wasDirty) {
                panel.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        panel.refreshAllItems();
                    }
                });
            }
        }
    }
}
