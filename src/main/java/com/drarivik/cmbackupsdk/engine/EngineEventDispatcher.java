/*
 * Turns transfer callbacks into per-category bookkeeping and into engine events for a remote
 * IEngineCallback, covering backup, restore and cloud-delete runs. Each run starts with a begin
 * call that clears the category map and counters. Category-begin callbacks then create a
 * TransferProgress entry per category ID, and later count and byte callbacks add to or overwrite
 * that entry. Most of those later callbacks skip the entry when none exists, and some then do
 * nothing at all. Backup events go to onEvent, restore events to onEventStarted, cloud-delete
 * events to onEventUpdated, and percentages to onProgress. Results for category 12 also go into
 * the persisted SyncConfig singleton.
 */
package com.drarivik.cmbackupsdk.engine;

import android.os.RemoteException;
import android.util.SparseArray;

import com.drarivik.cmbackupsdk.aidl.CategoryInfo;
import com.drarivik.cmbackupsdk.aidl.IEngineCallback;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryBeginOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryEndOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryItemDetailEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryItemEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteCategoryBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteCategoryEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteCategoryItemEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryBeginOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryEndOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryItemEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryItemOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineTaskUpdateEvent;
import com.drarivik.cmbackupsdk.phototrims.BackupNotifier;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.PhotoFlagUtils;
import com.drarivik.cyrero.sdk.callback.TransferItem;
import com.drarivik.cyrero.sdk.callback.TransferListener;
import com.drarivik.cyrero.sdk.storage.TypeFilter;
import com.drarivik.cyrero.sdk.user.CollectionUtils;

import java.util.List;

public class EngineEventDispatcher implements TransferListener {

    /**
     * Last percentage stored by setProgress; onRestoreEnd also writes it directly, without
     * notifying the callback.
     */
    private int progress;
    /**
     * Starts at -1 and becomes 0 only when onRestoreEnd runs with a callback set.
     */
    private int restoreState;
    private int pendingCount;
    /**
     * Running total of successful item counts since the last backup or restore begin; onBackupEnd
     * refreshes BackupManager only when this is positive.
     */
    private int itemCount;
    /**
     * Running total of failed item counts, or failed path list sizes, since the last backup or
     * restore begin.
     */
    private int detailCount;
    /**
     * Optional; every use is null-checked, so events still reach the callback when it is unset.
     */
    private TaskEngine progressListener = null;
    /**
     * Remote receiver of all events; a RemoteException from it is swallowed at every call site, so
     * a dead remote never interrupts the local bookkeeping.
     */
    private IEngineCallback callback = null;
    /**
     * Keyed by category ID, so each category has at most one entry; emptied by clearProgress at
     * every begin.
     */
    private SparseArray<TransferProgress> categories = null;
    /**
     * Shared SyncConfig singleton; every change made here is followed by saveConfig so the values
     * persist across runs.
     */
    private SyncConfig photoTrimStats = null;
    /**
     * True only when onBackupBegin got isRestart and isNerverStart both false; it gates the reset
     * of the category 12 stats in onItemCompleted.
     */
    private boolean isFreshBackup = false;

    /**
     * Zeroed at backup begin and set from the argument at restore begin.
     */
    private int restoreType = 0;

    /**
     * Creates the category map up front so clearProgress and lookups never see a null map.
     */
    public EngineEventDispatcher() {
        this.progress = 0;
        this.restoreState = -1;
        this.pendingCount = 0;
        this.itemCount = 0;
        this.detailCount = 0;
        this.categories = new SparseArray();
        this.photoTrimStats = SyncConfig.getInstance();
    }

    public void setProgressListener(TaskEngine progressListener) {
        this.progressListener = progressListener;
    }

    public void setCallback(IEngineCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears only the category map; progress, counters and flags keep their values.
     */
    public void reset() {
        clearProgress();
    }

    /**
     * Starts a backup run: marks the mission open, zeroes the item counters and category map,
     * decides isFreshBackup, and sends EngineBackupBeginEvent with the total size and count.
     */
    public void onBackupBegin(boolean isRestart, boolean isNerverStart, long totalSize, int count) {
        CmbSdkPrefs.getInstance()
                .setMissionEnd(false);
        // With isNerverStart true the previous percentage is kept rather than dropped to 0.
        if (!isNerverStart) {
            this.progress = 0;
        }
        this.restoreType = 0;
        this.itemCount = 0;
        this.detailCount = 0;
        // Must run before any category-begin callback of this run, or entries left from the last
        // run would be summed into the new percentages.
        clearProgress();
        if (progressListener != null) {
            // Its return value is not kept.
            progressListener.getEngineState();
        }
        // Examples: (false, false) gives true; (true, false) or (false, true) gives false.
        if ((isRestart) || (isNerverStart)) {
            isFreshBackup = false;
        } else {
            isFreshBackup = true;
        }
        if (callback != null) {
            EngineBackupBeginEvent event = new EngineBackupBeginEvent(totalSize, count);
            // On RemoteException the event is dropped and the method returns normally.
            try {
                callback.onEvent(event);
            } catch (RemoteException e) {
            }
        }

    }

    /**
     * Closes a backup run: refreshes BackupManager if anything succeeded, may mark all categories
     * finished, pushes a final percentage via updatePhotoProgress, saves the result, may record
     * the completion time, then sends EngineBackupEndEvent.
     */
    public void onBackupEnd(int categoryID, int retCode) {
        Logger.debug(LogModule.backup,"notifyBackupEnd categoryID="+ categoryID + " retCode=" + retCode);
        // itemCount grows in onTaskCompleted, onTaskDetailed and onTaskResumedDetailed, so a
        // positive value means some item succeeded since the begin.
        if (this.itemCount > 0) {
            BackupManager.getInstance().refresh(false);
        }
        CmbSdkPrefs.getInstance()
                .setMissionEnd(true);
        if (this.categories != null) {
            // When the normalized code is 1 or 512, every entry gets mode 1, the same mode
            // onTaskUpdated and onTaskResumed set on a finished category, so
            // queryProgressCategoryInfo reports them as finished.
            int flag = PhotoFlagUtils.normalizeFlag(retCode);
            if ((flag == 1) || (flag == 512)) {
                for (int i = 0; i <  this.categories.size(); i++) {
                    this.categories.valueAt(i).setMode(1);
                }
            }
        }
        // The mode change above does not enter the formula; only counts and totals do.
        updatePhotoProgress();
        if (this.progressListener != null) {
            this.progressListener.saveResult(retCode);
        }
        // Runs only for category 12 and only when none of the three prefs flags is set.
        if ((!CmbSdkPrefs.getInstance()
                .isSafeBoxAsyncDetailShowNow()) && (!CmbSdkPrefs.getInstance()
                .isPhotoTrimResultPageShowNow())
                && (categoryID == 12) && (!CmbSdkPrefs.getInstance()
                .isActionInAntitheft())) {
            // Code 0 always records the time. Other codes record it only with a busy listener, and
            // never for 512 or 1. Example: retCode 3 with isBusy true records; retCode 512 does
            // not.
            if (retCode == 0) {
                recordBackupTime();
            } else if ((this.progressListener != null) && (this.progressListener.isBusy()) && (retCode != 512) && (retCode != 1)) {
                recordBackupTime();
            }
        }
        // Cleared after the check above, so a set flag suppresses only the one end that reads it.
        CmbSdkPrefs.getInstance()
                .setActionInAntitheft(false);
        if (this.callback != null) {
            EngineBackupEndEvent event = new EngineBackupEndEvent(retCode);
            try {
                this.callback.onEvent(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Stores the current time as the completion time. The trim notification fires only when the
     * retry count saved by onItemsBatch or onItemCompleted for category 12 is non-zero. It passes
     * that count along with the thread count summed in onTaskCompleted and onTaskResumedDetailed.
     */
    private void recordBackupTime() {
        CmbSdkPrefs.getInstance().setPhototrimCompleteTime(System.currentTimeMillis());
        int retryCount = SyncConfig.getInstance().getRetryCount();
        int threadCount = SyncConfig.getInstance().getThreadCount();
        if (retryCount != 0) {
            BackupNotifier.notifyTrimResult(retryCount, threadCount);
        }
    }

    private void clearProgress() {
        this.categories.clear();
    }

    /**
     * Starts a restore run; unlike onBackupBegin it zeroes progress unconditionally and leaves
     * isFreshBackup untouched.
     */
    public void onRestoreBegin(long totalSize, int restoreType) {
        CmbSdkPrefs.getInstance().setMissionEnd(false);
        this.progress = 0;
        this.restoreType = 0;
        this.itemCount = 0;
        this.detailCount = 0;
        clearProgress();
        // Set after clearProgress, so this run keeps the caller's restore type.
        this.restoreType = restoreType;
        if (this.progressListener != null) {
            this.progressListener.getEngineState();
        }
        if (this.callback != null) {
            EngineRestoreBeginEvent event = new EngineRestoreBeginEvent(totalSize, restoreType);
            try {
                this.callback.onEventStarted(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Closes a restore run. It sets progress to 100 and saves the result. With a callback set, it
     * sends EngineRestoreEndEvent, then returns progress and restoreState to 0 and clears the
     * antitheft flag. Without a callback, progress stays 100 and the flag is left as it was.
     */
    public void onRestoreEnd(int categoryID, int retCode) {
        CmbSdkPrefs.getInstance().setMissionEnd(true);
        this.progress = 100;
        Logger.info(LogModule.restore,"restore end ret = " + retCode);
        if (this.progressListener != null) {
            this.progressListener.saveResult(retCode);
        }
        if (this.callback != null) {
            EngineRestoreEndEvent event = new EngineRestoreEndEvent(retCode);
            try {
                this.callback.onEventStarted(event);
            } catch (RemoteException e) {
            }
            this.progress = 0;
            this.restoreState = 0;
            CmbSdkPrefs.getInstance().setActionInAntitheft(false);
        }
    }

    /**
     * Begins a restore category: creates or updates its entry with the total count and bytes in
     * mode 2, tells the listener, and sends EngineRestoreCategoryBeginEvent.
     */
    @Override
    public void onItemProgress(int category, int totalCommCount, long totalFileSize) {
        // An existing entry keeps its done, fail and byte values; only total, bytes and mode are
        // replaced.
        TransferProgress item = (TransferProgress) this.categories.get(category);
        if (item == null) {
            item = new TransferProgress(this);
            item.setState(totalCommCount);
            item.setTotalBytes(totalFileSize);
            item.setMode(2);
            this.categories.put(category, item);
        } else {
            item.setMode(2);
            item.setState(totalCommCount);
            item.setTotalBytes(totalFileSize);
        }
        if (this.progressListener != null) {
            this.progressListener.pauseCategoryTask(category);
        }
        if (this.callback != null) {
            EngineRestoreCategoryBeginEvent event = new EngineRestoreCategoryBeginEvent(category, totalCommCount);
            try {
                this.callback.onEventStarted(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Keeps no state; both arguments pass unchanged into EngineTaskUpdateEvent, which is delivered
     * through onEventFinished.
     */
    @Override
    public void onBytesTransferred(long categories, int port) {
        EngineTaskUpdateEvent event = new EngineTaskUpdateEvent(categories, port);
        if (this.callback != null) {
            try {
                this.callback.onEventFinished(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Ends a restore category. The given counts and bytes overwrite the entry's values, which then
     * switches to mode 1. The event constructor takes port before retCode and updateCount before
     * updateSize.
     */
    @Override
    public void onTaskUpdated(int categoryID, int retCode, int port, long updateSize, long updateCount, int id) {
        TransferProgress item = (TransferProgress) this.categories.get(categoryID);
        if (item != null) {
            item.setMode(1);
            item.setFailCount(port);
            item.setDoneCount(retCode);
            item.setSkippedBytes(updateCount);
            item.setDoneBytes(updateSize);
        }
        if (this.progressListener != null) {
            this.progressListener.finishCategoryTask(categoryID, retCode, port, id);
        }
        // A notification appears when either count is non-zero, unless the safe-box detail or
        // antitheft flag is set. Example: retCode 5, port 0 shows one.
        if ((!CmbSdkPrefs.getInstance()
                .isSafeBoxAsyncDetailShowNow()) && ((retCode != 0) || (port != 0)) && (!CmbSdkPrefs.getInstance()
                .isActionInAntitheft())) {
            BackupNotifier.showRecoverNotification(categoryID, retCode, port);
        }
        if (this.callback != null) {
            EngineRestoreCategoryEndEvent event = new EngineRestoreCategoryEndEvent(categoryID, port, retCode, updateCount, updateSize);
            try {
                this.callback.onEventStarted(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Adds a restore batch to an existing entry. With no entry, nothing happens: no counters, no
     * listener call, no event. Both lists must be non-null, because their size() is read before
     * any empty check.
     */
    @Override
    public void onTaskDetailed(int categoryID, int retCode, int port, long updateSize, long updateCount, List<String> succ, List<String> successPath) {
        TransferProgress item = (TransferProgress) this.categories.get(Integer.valueOf(categoryID));
        if (item != null) {
            // Deltas are added, not stored. Example: entry done 3 plus retCode 2 gives 5.
            int doneCount = item.doneCount + retCode;
            int failCount = item.failCount + port;
            long doneBytes = item.doneBytes + updateSize;
            long skippedBytes = item.getSkippedBytes() + updateCount;
            item.setDoneCount(doneCount);
            item.setFailCount(failCount);
            item.setDoneBytes(doneBytes);
            item.setSkippedBytes(skippedBytes);
            // The counters grow by list sizes here, not by retCode and port as in the backup
            // methods.
            int i = this.itemCount;
            int num = succ.size();
            this.itemCount = (i + num);
            i = this.detailCount;
            num = successPath.size();
            this.detailCount = (i + num);
            if (this.progressListener != null) {
                if (!CollectionUtils.isEmpty(succ)) {
                    String[] restoreSucc = (String[]) succ.toArray(new String[succ.size()]);
                    // Status 4 goes to the names in succ and status 5 to those in successPath.
                    this.progressListener.setItemsStatus(categoryID, restoreSucc, 4);
                }
                if (!CollectionUtils.isEmpty(successPath)) {
                    String[] restoreFail = (String[]) successPath.toArray(new String[successPath.size()]);
                    this.progressListener.setItemsStatus(categoryID, restoreFail, 5);
                }
            }
            if (this.callback != null) {
                EngineRestoreCategoryItemEvent event = new EngineRestoreCategoryItemEvent(categoryID, retCode, port);
                try {
                    this.callback.onEventStarted(event);
                } catch (RemoteException e) {
                }
                // The percentage is recomputed only when a callback is set.
                updateProgress();
            }
        }
    }

    /**
     * Prepares a backup category: stores retCode as the entry's total with mode 3, creating the
     * entry if needed, and hands the item list to prepareCategory with true.
     */
    @Override
    public void onItemsBatch(int categoryID, int retCode, List<? extends TransferItem> successPath) {
        TransferProgress item = (TransferProgress) this.categories.get(Integer.valueOf(categoryID));
        if (item != null) {
            item.setMode(3);
            item.setState(retCode);
        } else {
            item = new TransferProgress(this);
            item.setState(retCode);
            item.setMode(3);
            this.categories.put(categoryID, item);
        }
        Logger.info(LogModule.backup,"backupPrepare categoryId="+ categoryID + " count=" + retCode);
        if (this.progressListener != null) {
            this.progressListener.prepareCategory(true, categoryID, retCode, successPath);
        }
        // For category 12 the count becomes the stored retry count that recordBackupTime later
        // checks before notifying.
        if (categoryID == 12) {
            this.photoTrimStats.setRetryCount(retCode);
            this.photoTrimStats.saveConfig();
        }
    }

    /**
     * Forwards a successful item to addCategoryTask unless TypeFilter marks the category as
     * special.
     */
    @Override
    public void onItemCompleted(int categoryID, int retCode, long updateSize) {
        if ((this.progressListener != null) && (!TypeFilter.isSpecialType(categoryID))) {
            this.progressListener.addCategoryTask(true, categoryID, retCode, updateSize);
        }
        // Only a fresh backup resets the category 12 stats. reset() runs before the setters, so it
        // does not wipe the values they store.
        if ((this.isFreshBackup) && (categoryID == 12)) {
            this.photoTrimStats.reset();
            this.photoTrimStats.setRetryCount(retCode);
            this.photoTrimStats.setIntervalMillis(updateSize);
            this.photoTrimStats.saveConfig();
        }
    }

    /**
     * Same handling as onItemsBatch, including the category 12 retry count update.
     */
    @Override
    public void onItemsResumed(int categoryID, int state, List<? extends TransferItem> successPath) {
        onItemsBatch(categoryID, state, successPath);
    }

    /**
     * Like onItemsBatch but passes false to prepareCategory and leaves the category 12 stats
     * alone.
     */
    @Override
    public void onItemsCompleted(int categoryID, int state, List<? extends TransferItem> successPath) {
        TransferProgress item = (TransferProgress) this.categories.get(Integer.valueOf(categoryID));
        if (item != null) {
            item.setMode(3);
            item.setState(state);
        } else {
            item = new com.drarivik.cmbackupsdk.engine.TransferProgress(this);
            item.setState(state);
            item.setMode(3);
            this.categories.put(categoryID, item);
        }
        if (this.progressListener != null) {
            this.progressListener.prepareCategory(false, categoryID, state, successPath);
        }
    }

    /**
     * Failed-item counterpart of onItemCompleted, passing false to addCategoryTask.
     */
    @Override
    public void onItemFailed(int categoryID, int retCode, long updateSize) {
        if ((this.progressListener != null) && (!TypeFilter.isSpecialType(categoryID))) {
            this.progressListener.addCategoryTask(false, categoryID, retCode, updateSize);
        }
    }

    /**
     * Handled exactly as onItemsCompleted.
     */
    @Override
    public void onItemsFailed(int categoryID, int state, List<? extends com.drarivik.cyrero.sdk.callback.TransferItem> path) {
        onItemsCompleted(categoryID, state, path);
    }

    /**
     * Copies the entry into info: total from state, success from doneCount, status from mode. An
     * unknown category fills every field with 0, a status distinct from the modes 1, 2 and 3 set
     * here. The method returns 0 in both cases.
     */
    public int queryProgressCategoryInfo(int categoryID, CategoryInfo info) {
        TransferProgress item = this.categories.get(categoryID);
        if (item != null) {
            info.setTotalCount(item.getState());
            info.setTotalSize(item.getTotalBytes());
            info.setSuccessCount(item.getDoneCount());
            info.setFailCount(item.getFailCount());
            info.setSkippedSize(item.getSkippedBytes());
            info.setSuccessSize(item.getDoneBytes());
            info.setStatus(item.getMode());
            info.setStartTime(item.getStartTime());
        } else {
            info.setTotalCount(0);
            info.setTotalSize(0L);
            info.setSuccessCount(0);
            info.setFailCount(0);
            info.setSkippedSize(0L);
            info.setSuccessSize(0L);
            info.setStartTime(0L);
            info.setStatus(0);
        }
        Logger.info(LogModule.alone,
                "queryProgressCategoryInfo categoryID=" + categoryID + " CategoryStatus=" + info.getState());
        return 0;
    }

    /**
     * Starts one restore item: registers the key with the listener and sends
     * EngineRestoreCategoryBeginOneEvent.
     */
    @Override
    public void onMessage(int categoryID, String key) {
        if (this.progressListener != null) {
            this.progressListener.addFile(categoryID, key);
        }
        if (this.callback != null) {
            EngineRestoreCategoryBeginOneEvent event = new EngineRestoreCategoryBeginOneEvent(categoryID, key);
            try {
                this.callback.onEventStarted(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Applies a backup result in one of three ways chosen by id, then sends
     * EngineBackupCategoryItemEvent with the possibly remapped counts. The codes -26 and -29 are
     * the same two that onFileFinished turns into file removal.
     */
    @Override
    public void onTaskCompleted(int categoryID, int retCode, int port, long updateSize, long updateCount, int id) {
        TransferProgress item = (TransferProgress) this.categories.get(categoryID);
        // With no entry this case returns before any event. Otherwise port shrinks the total.
        // Example: state 10, port 2 gives state 8, and the event reports (category, 2, 0).
        // itemCount and detailCount stay unchanged.
        if (id == -26) {
            if (item == null) {
                return;
            }
            item.setState(item.getState() - port);
            if (categoryID == 12) {
                this.photoTrimStats.setTimeoutMillis(0L + (this.photoTrimStats.getTimeoutMillis() + updateCount));
                this.photoTrimStats.setThreadCount(this.photoTrimStats.getThreadCount() + port);
                this.photoTrimStats.saveConfig();
            }
            retCode = port;
            port = 0;
        } else {
            // port becomes the success count and updateCount the done bytes, then the general path
            // below runs. Example: port 3, updateCount 4096 adds 3 to done, 0 to fail and 4096 to
            // doneBytes.
            if (id == -29) {
                if (categoryID == 12) {
                    this.photoTrimStats.setTimeoutMillis(this.photoTrimStats.getTimeoutMillis() + updateCount + 0L);
                    this.photoTrimStats.setThreadCount(this.photoTrimStats.getThreadCount() + port);
                    this.photoTrimStats.saveConfig();
                }
                updateSize = updateCount;
                retCode = port;
                port = 0;
                updateCount = 0L;
            }
            // The counters are updated before the entry check, so they grow even when the category
            // has no entry.
            this.itemCount = (this.itemCount + retCode);
            this.detailCount = (this.detailCount + port);
            if (item == null) {
                return;
            }
            item.setDoneCount(item.getDoneCount() + retCode);
            item.setFailCount(item.getFailCount() + port);
            item.setDoneBytes(item.getDoneBytes() + updateSize);
            item.setSkippedBytes(item.getSkippedBytes() + updateCount);
        }
        EngineBackupCategoryItemEvent event = new EngineBackupCategoryItemEvent(categoryID, retCode, port);
        try {
            if (this.callback != null) {
                this.callback.onEvent(event);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Adds a resumed backup batch. The counters and category 12 stats are updated even without an
     * entry; the entry, space-left value, event, percentage and item statuses only with one.
     */
    @Override
    public void onTaskResumedDetailed(int categoryID, int retCode, int port, long updateSize, long updateCount, List<String> succ, List<String> successPath) {
        this.itemCount = (this.itemCount + retCode);
        this.detailCount = (this.detailCount + port);
        if (categoryID == 12) {
            this.photoTrimStats.setTimeoutMillis(this.photoTrimStats.getTimeoutMillis() + updateSize + updateCount);
            this.photoTrimStats.setThreadCount(this.photoTrimStats.getThreadCount() + retCode);
            this.photoTrimStats.saveConfig();
        }
        TransferProgress item = (TransferProgress) this.categories.get(categoryID);
        if (item != null) {
            // Category 1 adds no success count to its entry, though itemCount above still grows.
            if (categoryID != 1) {
                item.setDoneCount(item.getDoneCount() + retCode);
            }
            item.setFailCount(item.getFailCount() + port);
            item.setDoneBytes(item.getDoneBytes() + updateSize);
            item.setSkippedBytes(item.getSkippedBytes() + updateCount);

            // The space-left value is written only while the result stays positive. Example: 100
            // left minus 30 stores 70; minus 150 leaves 100 stored.
            long phototrimSpaceLeftSize = CmbSdkPrefs.getInstance().getPhototrimSpaceLeftSize() - updateSize;
            if (phototrimSpaceLeftSize > 0) CmbSdkPrefs.getInstance().setPhototrimSpaceLeftSize(phototrimSpaceLeftSize);

            EngineBackupCategoryItemEvent event = new EngineBackupCategoryItemEvent(categoryID, retCode, port);
            try {
                if (this.callback != null) {
                    this.callback.onEvent(event);
                }
            } catch (RemoteException e) {
            }
            // Recomputed whether or not a callback is set, unlike in onTaskDetailed.
            updateProgress();
            if (this.progressListener != null) {
                if (!CollectionUtils.isEmpty(succ)) {
                    String[] restoreSucc = (String[]) succ.toArray(new String[succ.size()]);
                    this.progressListener.setItemsStatus(categoryID, restoreSucc, 4);
                }
                if (!CollectionUtils.isEmpty(successPath)) {
                    String[] restoreFail = (String[]) successPath.toArray(new String[successPath.size()]);
                    this.progressListener.setItemsStatus(categoryID, restoreFail, 5);
                }
            }
        }
    }

    /**
     * Ends a backup category: overwrites the entry's counts and bytes, sets mode 1, and sends
     * EngineBackupCategoryEndEvent. The log labels id as retCode.
     */
    @Override
    public void onTaskResumed(int categoryID, int retCode, int port, long updateSize, long updateCount, int id) {
        TransferProgress item = (TransferProgress) this.categories.get(categoryID);
        if (item != null) {
            item.setMode(1);
            item.setFailCount(port);
            item.setDoneCount(retCode);
            item.setSkippedBytes(updateCount);
            item.setDoneBytes(updateSize);
            // startTime is seeded with a byte count here; onFileRange adds to it and
            // onFileFinished resets it from doneBytes.
            item.setStartTime(updateSize);
        }
        Logger.debug(LogModule.backup,"backupEnd categoryID="+ categoryID + " retCode=" + id);
        if (this.progressListener != null) {
            this.progressListener.finishCategoryTask(categoryID, retCode, port, id);
        }
        if (this.callback != null) {
            EngineBackupCategoryEndEvent event = new EngineBackupCategoryEndEvent(categoryID, port, retCode, updateCount, updateSize);
            try {
                this.callback.onEvent(event);
            } catch (RemoteException e) {
            }
        }
    }

    // Photo category (12) weighs 67%, all other categories together 30% (97% when there are no photos).
    private void updateProgress() {
        // Recomputes the running percentage from every entry and pushes it through setProgress.
        float totalCount = 0.0F;
        int photoCount = 0;
        int otherCount = 0;
        float photoRate = 0.0F;
        float otherRate = 0.0F;
        // Keys are unique, so category 12 fills at most one slot and photoCount never exceeds 1.
        float[] photoProgress = new float[4];
        for (int i = 0; i < this.categories.size(); i++) {
            int categoryID = this.categories.keyAt(i);
            TransferProgress progress = (TransferProgress) this.categories.get(categoryID);
            if (progress != null) {
                if (categoryID == 12) {
                    if (progress.getState() != 0) {
                        // A zero total leaves the slot at 0.0 instead of dividing by zero.
                        photoProgress[photoCount] = ((float) progress.getDoneCount() / progress.getState());
                    }
                    photoCount++;
                    // Despite its name, this flag records only that category 12 is present.
                    otherCount = 1;
                } else {
                    totalCount += progress.getState();
                    // Failures count toward completion for other categories; for category 12 only
                    // doneCount does.
                    otherRate += progress.getDoneCount() + progress.getFailCount();
                }
            }
        }
        float totalRate =  0.0F;
        int otherFlag = 1;
        if (totalCount != 0.0F) {
            totalRate = otherRate / totalCount * 100;
        } else {
            otherFlag = 0;
        }
        for (int j = 0; j < photoCount; j++) {
            // Integer division; with photoCount 1 the factor is 100, turning a 0.5 ratio into 50.
            photoRate += photoProgress[j] * (100 / photoCount);
        }
        float totalProgress = 0.0F;
        if (otherCount != 0) {
            if (otherFlag != 0) {
                // Example: photo at 50 and others at 6 of 20, giving 30, yields (900 + 3350) / 100
                // = 42.5, stored as 42. Full completion on both sides gives 97.
                totalProgress = (totalRate * 30 + photoRate * 67) / 100;
            } else {
                totalProgress = photoRate;
            }
        } else if (otherFlag != 0) {
            // With no photo entry, others at 30 give 29.1, truncated to 29; with no entries at all
            // the result is 0.
            totalProgress = totalRate * 97 / 100;
        }
        setProgress((int) totalProgress);
    }

    /**
     * Final backup percentage pushed by onBackupEnd. Unlike updateProgress, other categories count
     * only successes, and a fully done run can reach 100.
     */
    private void updatePhotoProgress() {
        long totalCount = 0L;
        int photoCount = 0;
        long photoRate = 0L;
        boolean configured = false;
        float[] photoProgress = new float[4];
        for (int i = 0; i < this.categories.size(); i++) {
            int categoryID = this.categories.keyAt(i);
            TransferProgress progress = (TransferProgress) this.categories.get(categoryID);
            if (progress != null) {
                if (categoryID == 12) {
                    configured = true;
                    if (progress.getState() != 0) {
                        photoProgress[photoCount] = ((float) progress.getDoneCount() / progress.getState());
                    }
                    photoCount++;
                } else {
                    // photoRate here sums other categories' doneCount, not photo progress.
                    totalCount += progress.state;
                    photoRate += progress.doneCount;
                }
            }
        }
        boolean totalConfigured = false;
        boolean isCompleted = false;
        if (totalCount != 0) {
            totalConfigured = true;
            // Complete only when the success sum equals the total sum exactly.
            if (photoRate == totalCount)
                isCompleted = true;
        }
        float totalProgress = 0.0F;
        for (int j = 0; j < photoCount; j++) {
            totalProgress += photoProgress[j] * (100 / photoCount);
        }
        if (configured == true) {
            if (totalConfigured == true) {
                // Example: photo done 20 of 40 gives 50, so 67 * 50 / 100 + 30 = 63.5, reported as
                // 63; photo full and others complete give 67 + 33 = 100.
                totalProgress = (67 * totalProgress / 100 + (isCompleted ? 33 : 30));
            }
        } else if (totalConfigured == true) {
            // With no category 12 entry the result is 100 or 97, never an intermediate value.
            if (isCompleted == true) {
                totalProgress = 100;
            } else {
                totalProgress = 97;
            }
        } else {
            totalProgress = 0.0F;
        }
        // Clamped to 100 before truncation.
        totalProgress = (totalProgress > 100 ? 100 : totalProgress);
        setProgress((int) (totalProgress));
    }

    /**
     * Public, so callers can push a value directly; the internal callers pass a truncated float.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.callback != null) {
            try {
                this.callback.onProgress(progress);
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * Sends a cloud-delete item event and keeps no state. skippedCount becomes the deleted count;
     * skipSrcs gives the skipped count and the failed items; skipDestitions gives the failed count
     * and the deleted items. With a callback set both lists must be non-null.
     */
    @Override
    public void onItemsPaths(int typeId, int skippedCount, List<String> skipSrcs, List<String> skipDestitions) {
        if (this.callback != null) {
            EngineCloudDeleteCategoryItemEvent event = new EngineCloudDeleteCategoryItemEvent(typeId);
            event.setSkippedCount(skipSrcs.size());
            event.setFailedCount(skipDestitions.size());
            event.setFailedItems(skipSrcs);
            event.setDeletedItems(skipDestitions);
            event.setDeletedCount(skippedCount);
            try {
                this.callback.onEventUpdated(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Starts one backup item: registers the key with the listener and sends
     * EngineBackupCategoryBeginOneEvent.
     */
    @Override
    public void onMessageSent(int categoryID, String key) {
        if (this.progressListener != null) {
            this.progressListener.addFile(categoryID, key);
        }
        EngineBackupCategoryBeginOneEvent event = new EngineBackupCategoryBeginOneEvent(categoryID, key);
        try {
            if (this.callback != null) {
                this.callback.onEvent(event);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Backup counterpart of onItemProgress, with the same entry update in mode 2 but sending
     * EngineBackupCategoryBeginEvent.
     */
    @Override
    public void onItemResumed(int categoryID, int totalCount, long totalSize) {
        TransferProgress progress = this.categories.get(categoryID);
        if (progress == null) {
            progress = new TransferProgress(this);
            progress.setState(totalCount);
            progress.setTotalBytes(totalSize);
            progress.setMode(2);
            this.categories.put(categoryID, progress);
        } else {
            progress .setMode(2);
            progress.setState(totalCount);
            progress.setTotalBytes(totalSize);
        }
        if (this.progressListener != null) {
            this.progressListener.pauseCategoryTask(categoryID);
        }
        if (this.callback != null) {
            EngineBackupCategoryBeginEvent event = new EngineBackupCategoryBeginEvent(categoryID, totalCount);
            try {
                this.callback.onEvent(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Ends one restore item: records the key with its transfer ID and sends
     * EngineRestoreCategoryEndOneEvent.
     */
    @Override
    public void onFileStarted(int categoryID, String key, long value, int transferID) {
        if (this.progressListener != null) {
            this.progressListener.addFileWithType(categoryID, key, transferID);
        }
        if (this.callback != null) {
            EngineRestoreCategoryEndOneEvent event = new EngineRestoreCategoryEndOneEvent(categoryID, key, transferID);
            try {
                this.callback.onEventStarted(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Restore item progress. preValue and nowValue go into TaskStatus fields named for times, and
     * failureCount is fixed at 2. onFileRange uses 3 there, so the listener can tell which
     * callback produced the status.
     */
    @Override
    public void onFileSized(int categoryID, String key, long preValue, long nowValue) {
        if (this.progressListener != null) {
            TaskStatus status = new TaskStatus();
            status.lastRestoreTime = preValue;
            status.lastBackupTime = nowValue;
            status.failureCount = 2;
            this.progressListener.updateFileProgress(categoryID, key, status);
        }
        if (this.callback != null) {
            EngineRestoreCategoryItemOneEvent event = new EngineRestoreCategoryItemOneEvent(categoryID, key, preValue, nowValue);
            try {
                this.callback.onEventStarted(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Backup item progress: updates the listener and the entry, sends
     * EngineBackupCategoryItemDetailEvent, and recomputes the percentage.
     */
    @Override
    public void onFileRange(int categoryID, String key, long preValue, long nowValue, long sizeValue) {
        if (this.progressListener != null) {
            TaskStatus status = new TaskStatus();
            status.lastRestoreTime = preValue;
            status.lastBackupTime = nowValue;
            status.failureCount = 3;
            this.progressListener.updateFileProgress(categoryID, key, status);
        }
        TransferProgress item = (TransferProgress) this.categories.get(categoryID);
        if (item != null) {
            if (categoryID == 12) {
                // Category 12 only accumulates sizeValue here, so its done ratio in updateProgress
                // does not change on this path.
                item.setStartTime(item.getStartTime() + sizeValue);
            } else {
                // Overwrites the success count with preValue cut to int. Example: total 10 and
                // preValue 4 make the category 40% done.
                item.setDoneCount((int) preValue);
            }
        }
        EngineBackupCategoryItemDetailEvent event = new EngineBackupCategoryItemDetailEvent(categoryID, key, preValue, nowValue, sizeValue);
        try {
            if (this.callback != null) {
                this.callback.onEvent(event);
            }
        } catch (RemoteException e) {
        }
        updateProgress();
    }

    /**
     * Ends one backup item and sends EngineBackupCategoryEndOneEvent with its transfer ID.
     */
    @Override
    public void onFileFinished(int categoryID, String key, long value, int transferID) {
        if (this.progressListener != null) {
            // For -26 or -29 the key is removed and the event reports -1. Without a listener, the
            // original code passes through unchanged.
            if ((transferID == -26) || (transferID == -29)) {
                Logger.debug(LogModule.backup,"backup file not exist or invalid, remove backup task: categoryId:" + categoryID + " key:" + key);

                this.progressListener.removeFile(categoryID, key);
                transferID = -1;
            } else {

                this.progressListener.addFileWithType(categoryID, key, transferID);
            }
        }
        TransferProgress item = (TransferProgress) this.categories.get(categoryID);
        if (item != null) {
            // Resets the value accumulated by onFileRange to the entry's current done bytes.
            item.setStartTime(item.getDoneBytes());
        }
        EngineBackupCategoryEndOneEvent event = new EngineBackupCategoryEndOneEvent(categoryID, key, value, transferID);
        try {
            if (this.callback != null) {
                this.callback.onEvent(event);
            }
        } catch (RemoteException e) {
        }
    }

    /**
     * Clears only the category map; counters and progress stay as they were.
     */
    public void onCloudDeleteBegin() {
        clearProgress();
        if (this.callback != null) {
            EngineCloudDeleteBeginEvent event = new EngineCloudDeleteBeginEvent();
            try {
                this.callback.onEventUpdated(event);
            } catch (RemoteException e) {
            }
        }
    }


    /**
     * Sends EngineCloudDeleteEndEvent and keeps no state.
     */
    public void onCloudDeleteEnd(int categoryID) {
        if (this.callback != null) {
            EngineCloudDeleteEndEvent event = new EngineCloudDeleteEndEvent(categoryID);
            try {
                this.callback.onEventUpdated(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Only announces a cloud-delete category with its total; no entry is created.
     */
    @Override
    public void onTaskPaused(int categoryID, int totalCount) {
        if (this.callback != null) {
            EngineCloudDeleteCategoryBeginEvent event = new EngineCloudDeleteCategoryBeginEvent(categoryID, totalCount);
            try {
                this.callback.onEventUpdated(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Only the two counts reach the event; the byte arguments are not forwarded.
     */
    @Override
    public void onTaskCreated(int categoryID, int deleteCount, int failCount, long deletedBytes, long failedBytes) {
        if (this.callback != null) {
            EngineCloudDeleteCategoryEndEvent event = new EngineCloudDeleteCategoryEndEvent(categoryID, deleteCount, failCount);
            try {
                this.callback.onEventUpdated(event);
            } catch (RemoteException e) {
            }
        }
    }

    /**
     * Sets or creates the category's total. A new entry gets no mode, unlike the entries made by
     * the other category-begin methods.
     */
    @Override
    public void onTaskFailed(int categoryID, int totalCount) {
        TransferProgress item = (TransferProgress) this.categories.get(categoryID);
        if (item != null) {
            item.setState(totalCount);
        } else {
            item = new TransferProgress(this);
            item.setState(totalCount);
            this.categories.put(categoryID, item);
        }
    }
}
