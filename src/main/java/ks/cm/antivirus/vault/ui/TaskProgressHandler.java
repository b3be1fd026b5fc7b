package ks.cm.antivirus.vault.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ks.cm.antivirus.vault.model.TaskProgress;

/**
 * The Handler behind VaultTaskManager's Messenger: each message from VaultService carries one
 * TaskProgress under "task_progress", which the manager dispatches on the main thread.
 */
class TaskProgressHandler extends Handler {
    private final VaultTaskManager manager;

    TaskProgressHandler(VaultTaskManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        msg.getData().setClassLoader(TaskProgress.class.getClassLoader());
        TaskProgress progress = msg.getData().getParcelable("task_progress");
        if (progress != null) {
            manager.dispatchProgress(progress);
        }
    }
}
