package ks.cm.antivirus.antitheft.ui.backupresult;

import com.drarivik.cmbackupsdk.phototrims.backup.TaskState;

/**
 * The figures of one data type (1 contacts, 2 SMS, 3 call logs, 12 photos) as last read from the
 * backup manager.
 */
class BackupItem {
    final int kind;
    /** Items on this phone. */
    int count;
    /** Items in the cloud. */
    int sizeBytes;
    int restoreTotal;
    int backupTotal;
    /** Items that can be restored from the cloud. */
    int limit;
    /** New items that can be backed up. */
    int quantity;
    /** Progress of the running task, in percent. */
    float average;
    /** Whether the backup count of the current run has been latched into the state. */
    boolean selected;
    TaskState info;
    private int state;

    BackupItem(int kind, int localCount, int cloudCount, int restoreTotal, int backupTotal,
            int restorable, int backupable, float average, TaskState info) {
        this.kind = kind;
        this.average = average;
        update(localCount, cloudCount, restoreTotal, backupTotal, restorable, backupable, info);
    }

    final void update(int localCount, int cloudCount, int restoreTotal, int backupTotal,
            int restorable, int backupable, TaskState info) {
        this.count = localCount;
        this.sizeBytes = cloudCount;
        this.restoreTotal = restoreTotal;
        this.backupTotal = backupTotal;
        this.limit = restorable;
        this.quantity = backupable;
        this.info = info;
    }

    boolean matches(int localCount, int cloudCount, int restoreTotal, int backupTotal,
            int restorable, int backupable, TaskState info) {
        return count == localCount && sizeBytes == cloudCount && this.restoreTotal == restoreTotal
                && this.backupTotal == backupTotal && limit == restorable && quantity == backupable
                && this.info != null && info != null
                && this.info.getOperation() == info.getOperation()
                && this.info.getRunState() == info.getRunState();
    }

    /** The backup count latched for the current run. */
    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }
}
