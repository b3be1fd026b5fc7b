package ks.cm.antivirus.scheduletask;

/**
 * Told by TaskExecutor of each task that has finished; the listener moves the follow-up work onto
 * the main thread.
 */
public interface TaskListener {
    void postToMainThread(Runnable task);
}
