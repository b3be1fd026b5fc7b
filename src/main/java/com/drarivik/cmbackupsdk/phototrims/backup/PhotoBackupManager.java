/*
 * Wraps two bound Android services, a core service (coreService, with picture data in
 * pictureService) and an engine service (engineService, with its task list in engineTaskService),
 * behind one shared instance that screens use to read picture counts, mark and query pictures,
 * read scan state and start, retry or cancel backup tasks. Each query first checks that the binder
 * field it needs is set, and otherwise throws ServiceNotBoundException with code 1 for the engine
 * side or 2 for the core side; handleRemoteError turns many RemoteExceptions into the same
 * exception. Callers pass that exception to handleTaskErrorWithCallback, which binds the matching
 * service, waits up to three seconds off the main thread and then reports to a retry callback.
 * Long work runs on a cached thread pool, and progress codes go to at most one registered Handler.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ProcessRole;
import com.drarivik.cmbackupsdk.ThreadPoolFactory;
import com.drarivik.cmbackupsdk.aidl.CategoryInfo;
import com.drarivik.cmbackupsdk.aidl.DataManager;
import com.drarivik.cmbackupsdk.aidl.IBackupCore;
import com.drarivik.cmbackupsdk.aidl.IBackupEngine;
import com.drarivik.cmbackupsdk.aidl.ItemDataBase;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.engine.TaskLauncher;
import com.drarivik.cmbackupsdk.service.CyreRoCoreService;
import com.drarivik.cmbackupsdk.service.CyreRoEngineService;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.cmbackupsdk.task.binder.TaskManagerInterface;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;
import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.cyrero.sdk.storage.TypeFilter;
import com.drarivik.cyrero.sdk.user.PictureGrouper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoBackupManager {

    /**
     * Binder proxies for the two services; a null field means "not bound", which is all that
     * isCoreServiceBound, isEngineServiceBound and isTaskServiceBound test. This class reads these
     * package-private fields but never assigns them, so they are set and cleared from outside it.
     */
    IBackupCore coreService;
    IBackupEngine engineService;
    TaskManagerInterface engineTaskService;
    /**
     * The single receiver for sendHandlerMessage and sendMessage. It is read and written only
     * under handlerLock, so a message is never posted to a handler after clearHandler has
     * returned.
     */
    private Handler handler;
    /**
     * Passed to bindService in bindEngineService and bindCoreService, and built again there if it
     * has been set to null, so each bind call has a connection object that refers back to this
     * manager.
     */
    BackupServiceConnection engineConnection = new BackupServiceConnection(this);
    CoreServiceConnection coreConnection = new CoreServiceConnection(this);
    /**
     * Event and progress counters behind the statistics getters; getStatistics creates one on
     * demand if this field is null.
     */
    protected BackupEventHandler statistics;
    protected BackupCallbackStub helper;
    /**
     * Grows by one entry for each task this class submits to the executor; this class only appends
     * to it and never reads or clears it.
     */
    protected List<Future<?>> futures;
    /**
     * The cast requires ThreadPoolFactory.newCachedThreadPool to return a ThreadPoolExecutor;
     * anything else fails here with ClassCastException when the manager is built.
     */
    protected ThreadPoolExecutor executor;
    private static PhotoBackupManager instance;

    /**
     * Public, so code can build separate managers as well as the shared one from getInstance; each
     * gets its own pool, callback stub and future list. Fields that have initializers, such as the
     * two connections and the semaphores, are set before this body runs.
     */
    public PhotoBackupManager() {
        if (statistics == null) {
            statistics = new BackupEventHandler();
        }
        helper = new BackupCallbackStub();
        futures = new ArrayList<Future<?>>();
        executor = (ThreadPoolExecutor) ThreadPoolFactory.newCachedThreadPool();
    }

    /**
     * Double-checked creation: once instance is set, later calls return it without taking the
     * class lock, and the second check inside the lock stops two racing threads from each building
     * a manager.
     */
    public static PhotoBackupManager getInstance() {
        if (null == instance) {
            synchronized (PhotoBackupManager.class) {
                if (null == instance) {
                    instance = new PhotoBackupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Guards the handler field for setHandler, clearHandler and both send methods.
     */
    private Object handlerLock = new Object();

    /**
     * A null argument is ignored, so passing null cannot unregister anything; a non-null handler
     * replaces any earlier one, which then gets no more messages.
     */
    public void setHandler(Handler handler) {
        if (null == handler) {
            return;
        }
        synchronized (handlerLock) {
            this.handler = handler;
        }
    }

    /**
     * Clears only when the argument is the registered handler. If screen A registers, screen B
     * registers, and then A clears with its own handler, B's handler stays in place.
     */
    public synchronized void clearHandler(Handler handler) {
        if (null == handler) {
            return;
        }
        synchronized (handlerLock) {
            if (this.handler == handler) {
                this.handler = null;
            }
        }
    }

    private boolean isTaskServiceBound() {
        return null != engineTaskService;
    }

    private boolean isCoreServiceBound() {
        return null != coreService;
    }

    private boolean isEngineServiceBound() {
        return null != engineService;
    }

    /**
     * Public form of the engineService check; getScanStatus, getTaskDetails and other methods use
     * it to choose the engine path or the core path.
     */
    public boolean isEngineConnected() {
        return isEngineServiceBound();
    }

    public boolean isCoreConnected() {
        return isCoreServiceBound();
    }

    /**
     * Goes through notifyLoginSuccess, which calls the core service's startBackup with this id and
     * true and discards the returned int; throws code 2 if the core service is not bound.
     */
    public void startBackupTask(int notificationId) throws ServiceNotBoundException {
        notifyLoginSuccess(notificationId);
    }

    public void notifyUserChange() throws ServiceNotBoundException {
        notifyUserChangeInCore();
    }

    public void notifyAutoBackupEnable() throws ServiceNotBoundException {
        notifyAutoBackupEnableInCore();
    }

    /**
     * Returns true when the cloud scan state that the core service reports for category 0 equals
     * 1; isBackupDoneForCategory does the actual check.
     */
    public boolean isBackupRunning() throws ServiceNotBoundException {
        final boolean backupDone = isBackupDoneForCategory(0);
        return backupDone;
    }

    /**
     * Reads getCloudScanState through getCloudScanStatus, so any failure reaches the caller as
     * ServiceNotBoundException(2) and never as a false result.
     */
    public boolean isBackupDoneForCategory(int category) throws ServiceNotBoundException {
        final int taskState = getCloudScanStatus(category);
        return 1 == taskState;
    }

    /**
     * Starts with no permits, so tryAcquire in waitForEngineService blocks until some other code
     * releases a permit or three seconds pass; backupLock lets only one thread bind and wait at a
     * time.
     */
    Semaphore backupLatch = new Semaphore(0);
    private Object backupLock = new Object();

    /**
     * Same cloud scan state as isBackupRunning for category 0, but true only when that state
     * equals 2.
     */
    public boolean isDeleteRunning() throws ServiceNotBoundException {
        final boolean bDeleting = isDeleteDoneForCategory(0);
        return bDeleting;
    }

    public boolean isDeleteDoneForCategory(int category) throws ServiceNotBoundException {
        final int taskState = getCloudScanStatus(category);
        return 2 == taskState;
    }

    /**
     * True only when the core's local scan state for the category equals 1; getScanStatus uses the
     * same test to report the fixed state (3, 4).
     */
    public boolean getLocalScanStatus(int category) throws ServiceNotBoundException {
        return queryLocalScanStatus(category) == 1;
    }

    /**
     * Unlike the two methods above, this reads the local scan state for category 0, not the cloud
     * scan state, and isCloudScanFinished is true when that state equals 2.
     */
    public boolean isCloudScanRunning() throws ServiceNotBoundException {
        final boolean scanning = isCloudScanFinished(0);
        return scanning;
    }

    public boolean isCloudScanFinished(int category) throws ServiceNotBoundException {
        final int taskState = queryLocalScanStatus(category);
        return 2 == taskState;
    }

    /**
     * Passes straight to countPictures on pictureService; the count helpers below combine several
     * of these calls with fixed category and status numbers.
     */
    public int getCountByCategory(int category, int flag) throws ServiceNotBoundException {
        return getCountByCategoryIdInCore(category, flag);
    }

    public int getBackupCount(int category) throws ServiceNotBoundException {
        return getCount(category, false);
    }

    /**
     * With skipRemoved true, the checked count comes from getCheckedCount. Otherwise the result is
     * the flag 1 count minus the flag 3 count: for example, 120 and 20 give 100. Each count is a
     * separate remote call, so the two can reflect different moments.
     */
    public int getCount(int category, boolean skipRemoved) throws ServiceNotBoundException {
        final int count_ok = skipRemoved ? getBackupCountWithoutDeleted(category)
                                         : getCountByCategory(category, 1) - getCountByCategory(category, 3);
        return count_ok;
    }

    private int getBackupCountWithoutDeleted(int category) throws ServiceNotBoundException {
        int backup_size = 0;
        try {
            backup_size = getPictureServiceChecked().getCheckedCount(category);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getBackupCountWithoutDeleted");
        }
        return backup_size;
    }

    /**
     * Flag 2 count minus flag 3 count for the category, for example 40 minus 5 gives 35; the
     * result is not clamped at zero, unlike getPendingTaskCount.
     */
    public int getDeleteCount(int category) throws ServiceNotBoundException {
        final int count_deleting = getCountByCategory(category, 2);
        final int count_failed = getCountByCategory(category, 3);

        return count_deleting - count_failed;
    }

    /**
     * Category 1 counted with status 1 minus the same category with status 3; the local constants
     * only name the numbers that are passed to countPictures.
     */
    public int getBackupPendingCount() throws ServiceNotBoundException {
        final int BACKUP_CATEGORY_ID = 1;
        final int STATUS_PENDING = 1;
        final int STATUS_ERROR = 3;

        final int backup_count = getCountByCategory(BACKUP_CATEGORY_ID, STATUS_PENDING);
        final int backup_error_count = getCountByCategory(BACKUP_CATEGORY_ID, STATUS_ERROR);

        return backup_count - backup_error_count;
    }

    /**
     * Category 1 with status 2 minus category 1 with status 3, so getBackupedCount minus the error
     * count; with 80 and 6 the result is 74.
     */
    public int getBackupRemainingCount() throws ServiceNotBoundException {
        final int BACKUP_CATEGORY_ID = 1;
        final int STATUS_BACKUP_OK = 2;
        final int STATUS_ERROR = 3;

        final int backup_count = getCountByCategory(BACKUP_CATEGORY_ID, STATUS_BACKUP_OK);
        final int backup_error_count = getCountByCategory(BACKUP_CATEGORY_ID, STATUS_ERROR);

        return backup_count - backup_error_count;
    }

    public int getBackupedCount() throws ServiceNotBoundException {
        final int BACKUP_CATEGORY_ID = 1;
        final int STATUS_BACKUP_OK = 2;

        return getCountByCategory(BACKUP_CATEGORY_ID, STATUS_BACKUP_OK);
    }

    /**
     * Asks for getFlaggedCount with the fixed argument 12, which is the category number the trim
     * and size methods below also use.
     */
    public int getRestorableCount() throws ServiceNotBoundException {
        int restorable = 0;
        try {
            restorable = getPictureServiceChecked().getFlaggedCount(12);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getRestorableCount");
        }
        return restorable;
    }

    /**
     * The int from getCameraCount is widened to long; the method lock makes this wait while
     * another synchronized call on this manager, such as getBackupablePictures, is running.
     */
    public synchronized long getBackupablePicturesCount() throws ServiceNotBoundException {
        int backupable = 0;
        try {
            backupable = getPictureServiceChecked().getCameraCount();
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getBackupablePicturesCount");
        }
        return backupable;
    }

    /**
     * Returns getPictureTotal from pictureService, unlike getBackupablePicturesCount, which reads
     * getCameraCount.
     */
    public synchronized int getDefaultCheckBackupablePicturesCount() throws ServiceNotBoundException {
        int backupable = 0;
        try {
            backupable = getPictureServiceChecked().getPictureTotal();
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getDefaultCheckBackupablePicturesCount");
        }
        return backupable;
    }

    /**
     * Category 12 with status 2 minus category 12 with status 3; getDeletedPictureCount and
     * getBackupedSize return those two counts separately.
     */
    public int getRemainingPictureCount() throws ServiceNotBoundException {
        return getCountByCategory(12, 2) - getCountByCategory(12, 3);
    }

    public int getDeletedPictureCount() throws ServiceNotBoundException {
        return getCountByCategory(12, 3);
    }

    /**
     * Despite the long return type, the value is a countPictures result for category 12 and status
     * 2, widened from int.
     */
    public long getBackupedSize() throws ServiceNotBoundException {
        return getCountByCategory(12, 2);
    }

    /**
     * Same countPictures call with category 2 and status 2; getDeletableSize uses category 3.
     * Neither needs any conversion beyond widening to long.
     */
    public long getRestorableSize() throws ServiceNotBoundException {
        return getCountByCategory(2, 2);
    }

    public long getDeletableSize() throws ServiceNotBoundException {
        return getCountByCategory(3, 2);
    }

    /**
     * Reads a persisted preference value, so it works with neither service bound and never throws
     * ServiceNotBoundException.
     */
    public long getLocalStorageTotal() {
        return CmbSdkPrefs.getInstance().getLifeSavedCount();
    }

    /**
     * Like getLocalStorageTotal, this reads stored settings rather than a service, so it has a
     * value even before binding.
     */
    public int getCategoryCount() {
        return BackupSettings.getInstance().getPictureTodaySaveCount();
    }

    /**
     * getStatistics builds the event handler on demand, so this returns that handler's done size
     * rather than falling through to 0.
     */
    public long getTotalPictureCount() {
        if (null != getStatistics()) {
            return getStatistics().getDoneSize();
        }
        return 0;

    }

    public long getTotalPictureSize() {
        if (null != getStatistics()) {
            return getStatistics().getTotalSize();
        }
        return 0;
    }

    public synchronized long getBackupableSize() throws ServiceNotBoundException {
        long backupable = 0L;
        try {
            backupable = getPictureServiceChecked().getCameraSize();
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getBackupableSize");
        }
        return backupable;
    }

    /**
     * Returns getFreeSpace from pictureService; a remote failure becomes
     * ServiceNotBoundException(2).
     */
    public long getCloudPictureSize() throws ServiceNotBoundException {
        long backupable = 0L;
        try {
            backupable = getPictureServiceChecked().getFreeSpace();
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getCloudPictureSize");
        }
        return backupable;
    }

    /**
     * Passes null as the id array to markPicturesForDelete; for the backup variant below, the
     * existing note says null means every picture.
     */
    public void setAllDeleteChecked(boolean checked) throws ServiceNotBoundException {
        setDeletePicturesChecked(null, checked);
    }

    /**
     * The ids array and flag go to the service unchanged, including a null array.
     */
    public void setDeletePicturesChecked(long[] ids, boolean checked) throws ServiceNotBoundException {
        try {
            getPictureServiceChecked().markPicturesForDelete(ids, checked);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "setDeletePicturesCheck");
        }
    }

    public void setAllRestoreChecked(boolean checked) throws ServiceNotBoundException {
        setRestorePicturesChecked(null, checked);
    }

    /**
     * Sends the ids to markPicturesForRestore with the flag; setAllRestoreChecked reaches it with
     * a null array.
     */
    public void setRestorePicturesChecked(long[] ids, boolean checked) throws ServiceNotBoundException {
        try {
            getPictureServiceChecked().markPicturesForRestore(ids, checked);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "setRestorePicturesCheck");
        }
    }

    /**
     * Type 1 calls updatePolicy and type 2 calls setPolicy, each with the same two arguments; any
     * other type makes no remote call and returns quietly.
     */
    public void checkAll(boolean checked, int type, int selectState) throws ServiceNotBoundException {
        try {
            final int DELETE_CHECK_TYPE = 1;
            final int RESTORE_CHECK_TYPE = 2;
            if (DELETE_CHECK_TYPE == type) {
                getPictureServiceChecked().updatePolicy(checked, selectState);
            } else if (RESTORE_CHECK_TYPE == type) {
                getPictureServiceChecked().setPolicy(checked, selectState);
            }
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "checkAll");
        }
    }

    public void setAllBackupChecked(boolean checked) throws ServiceNotBoundException {
        setBackupPicturesChecked(null, checked);
    }

    /**
     * @param pictureIDs 为 null 时作用于全部图片
     * @param checked
     * @throws ServiceNotBoundException
     */
    public void setBackupPicturesChecked(long[] pictureIDs, boolean checked) throws ServiceNotBoundException {
        try {
            getPictureServiceChecked().markPicturesForBackup(pictureIDs, checked);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "setBackupPicturesCheck");
        }
    }

    /**
     * If either path array is null the method returns before getPictureServiceChecked, so a null
     * argument does not throw even while the core side is unbound.
     */
    public void setRestoreCheckedItems(String[] oldPath, String[] newPath, int status) throws ServiceNotBoundException {
        if (null == oldPath || null == newPath) {
            return;
        }
        try {
            getPictureServiceChecked().movePaths(oldPath, newPath, status);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "setRestoreCheckedItems");
        }

    }

    /**
     * As with setRestoreCheckedItems, a null array returns early, so it skips the binding check
     * and the remote call.
     */
    public void setDeleteCheckedItems(String[] paths, int status) throws ServiceNotBoundException {
        if (null == paths) {
            return;
        }
        try {
            getPictureServiceChecked().deletePaths(paths, status);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "setDeleteCheckedItems");
        }
    }

    /**
     * A null page from queryPicturesPage becomes an empty list, so callers can iterate the result
     * without a null check; a failure throws instead of returning empty.
     */
    public synchronized List<Picture> getBackupablePictures(int offset, int limit) throws ServiceNotBoundException {
        List<Picture> pictures = null;
        try {
            pictures = getPictureServiceChecked().queryPicturesPage(offset, limit);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getBackupablePictures");
        }
        if (null == pictures) {
            return new ArrayList<Picture>();
        }
        return pictures;
    }

    /**
     * 时间排序
     *
     * @param offset
     * @param limit
     * @return
     * @throws ServiceNotBoundException
     */
    public synchronized List<Picture> getBackupablePicturesOrderByTime(int offset, int limit) throws ServiceNotBoundException {
        List<Picture> pictures = null;
        try {
            pictures = getPictureServiceChecked().queryPicturesByRange(offset, limit);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getBackupablePicturesOrderByTime");
        }
        if (null == pictures) {
            return new ArrayList<Picture>();
        }
        return pictures;
    }

    /**
     * The method lock is held for the whole paged read in getBackupablePictureGroupsInCore, which
     * can mean several remote calls.
     */
    public synchronized List<PictureObj> getBackupablePictureGroups(boolean onlyBackup) throws ServiceNotBoundException {
        return getBackupablePictureGroupsInCore(onlyBackup);
    }

    /**
     * Passes both filters and the paging window through unchanged; a null reply becomes an empty
     * list.
     */
    public List<Picture> getPictures(boolean onlyBackup, boolean onlyDelete, int offset, int limit) throws ServiceNotBoundException {
        List<Picture> pictures = null;
        try {
            pictures = getPictureServiceChecked().queryPictures(onlyBackup, onlyDelete, offset, limit);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getPictures");
        }
        if (null == pictures) {
            pictures = new ArrayList<Picture>();
        }
        return pictures;
    }

    /**
     * Splits the ids into batches of 300 inside getPictureMapInternal; a null array yields an
     * empty map.
     */
    public Map<Long, Picture> getPictureMap(long[] picIds) throws ServiceNotBoundException {
        return getPictureMapInternal(picIds);
    }

    public Map<Long, ? extends ItemDataBase> getItemDataMap(int category, int status) throws ServiceNotBoundException {
        return getItemDataMapInternal(category, status);
    }

    /**
     * The engine check runs on the caller's thread, so an unbound engine throws code 1 at once; a
     * missing executor instead returns without doing anything. If deleteCloud fails on the pool
     * thread, the error path waits for the service and tries once more. That retry ignores the
     * isSuccess flag and only logs a second failure.
     */
    public void deleteCloudAsync(final int taskType) throws ServiceNotBoundException {
        if (executor == null) {
            return;
        }
        if (!isEngineServiceBound()) {
            throw new ServiceNotBoundException(1);
        }
        Future<?> task = executor.submit(new Runnable() {
            public void run() {
                try {
                    deleteCloud(taskType);
                } catch (ServiceNotBoundException e) {
                    handleTaskErrorWithCallback(e, new ResultCallback() {

                        @Override
                        public void onResult(boolean isSuccess) {
                            try {
                                deleteCloud(taskType);
                            } catch (ServiceNotBoundException e) {
                                Logger.error(LogModule.backup, e.getMessage() + " , retry failed.");
                            }
                        }
                    });
                }
            }
        });
        if (null != futures) {
            futures.add(task);
        }
    }

    /**
     * With isTrimAll true, every picture is first unmarked for backup and then only ids are
     * marked; with false, ids are unmarked and other marks stay. The marks are written before
     * startTasks creates the task for category 12. The retry after a binding error repeats only
     * startTasks, not the marking. A null ids throws at the message line, which the general catch
     * logs.
     */
    public synchronized void startTrimMission(long[] ids, boolean isTrimAll) {
        String message = "start trim mission : pic.size " + ids.length + " , check " + isTrimAll + " , ret ";
        try {
            if (isTrimAll) {
                setAllBackupChecked(false);
            }
            setBackupPicturesChecked(ids, isTrimAll);
            if (executor == null) {
                return;
            }
            // startTasks throws code 1 when engineTaskService is missing, which lands in the catch
            // below and drives the wait-and-retry path.
            startTasks(true, 12, 1, false);
        } catch (ServiceNotBoundException e) {
            handleTaskErrorWithCallback(e, new ResultCallback() {

                @Override
                public void onResult(boolean isSuccess) {
                    try {
                        startTasks(true, 12, 1, false);
                    } catch (ServiceNotBoundException e) {
                        Logger.info(LogModule.backup, e.getMessage() + " , retry failed.");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(LogModule.backup, message + "3");
        }
    }

    /**
     * Checks each category in TypeFilter.supportedTypes in turn and stops at the first whose run
     * state is 4 or 5 and whose operation is 2 or 3. A local scan in progress yields TaskState(3,
     * 4), which never matches because its run state is 3.
     */
    public boolean hasCheckedTrimItems() throws ServiceNotBoundException {
        boolean needShowDialog = false;
        for (int category : TypeFilter.supportedTypes) {
            TaskState taskState = getScanStatus(category);
            int state = taskState.getRunState();
            int process = taskState.getOperation();
            if ((state == 5 || state == 4) && (process == 3 || process == 2)) {
                needShowDialog = true;
                break;
            }
        }
        return needShowDialog;
    }

    /**
     * Picks the first case that applies: a running local scan gives (3, 4); a logged-in user with
     * cloud scan state 1 gives (3, 5). Otherwise the current operation is worked out, the engine
     * or core task status is read, and it is mapped through the switch below. An unbound engine
     * path or a remote error ends in ServiceNotBoundException: code 1 when TaskLauncher reports
     * the service running, otherwise code 2.
     */
    public TaskState getScanStatus(int category) throws ServiceNotBoundException {
        int detail = 0;
        int state = 3;
        TaskState taskState;
        // The local scan is checked before login state and task activity, so it wins over a cloud
        // scan that is running at the same time.
        if (queryLocalScanStatus(category) == 1) {
            taskState = new TaskState(3, 4);
        } else if (CmbSdkPrefs.getInstance().isPhototrimLoggedIn() && getCloudScanStatus(category) == 1) {
            taskState = new TaskState(3, 5);
        } else {
            // Operation codes: 1 backup, 2 restore, 3 delete, checked in that order. If none is
            // running, a non-empty task list gives 1 when the list is running and 2 when it is
            // not, and an empty or missing list gives 0.
            int process;
            if (isDoingBackup()) {
                process = 1;
            } else if (isDoingRestore()) {
                process = 2;
            } else if (isDoingDelete()) {
                process = 3;
            } else {
                // getTaskListStatus can hand back null from the service, so the null test keeps an
                // empty state from crashing here.
                TaskListStatus status = getTaskListStatus();
                if (status != null && status.getTaskCount() > 0) {
                    process = isTaskListRunning() ? 1 : 2;
                } else {
                    process = 0;
                }
            }
            try {
                int taskStatus;
                // Engine path: category state 2 returns (3, process) at once. Task status 0 with
                // category state 1 returns (5, process). Any other pair falls through to the
                // status mapping.
                if (isEngineConnected()) {
                    CategoryInfo info = new CategoryInfo();
                    getPictureService().queryCategoryInfo(category, info);
                    int categoryState = info.getState();
                    if (categoryState == 2) {
                        return new TaskState(3, process);
                    }
                    taskStatus = getEngineTaskService().getTaskState(category);
                    if (taskStatus == 0 && categoryState == 1) {
                        return new TaskState(5, process);
                    }
                } else {
                    // Neither service is bound: code 1 when TaskLauncher reports the service
                    // running, so the error handler binds the engine; otherwise code 2, so it
                    // binds the core.
                    if (!isCoreConnected()) {
                        if (TaskLauncher.isServiceRunning()) {
                            throw new ServiceNotBoundException(1);
                        }
                        throw new ServiceNotBoundException(2);
                    }
                    taskStatus = getCoreService().queryTaskStatus(category);
                }
                // map the service task status to the scan state shown to callers
                switch (taskStatus) {
                    // Status 0 also resets process to 0, so an idle task reports no operation even
                    // if isDoingBackup set process to 1 above.
                    case 0:
                        state = 1;
                        process = 0;
                        break;
                    case 1:
                        state = 2;
                        break;
                    case 2:
                        break;
                    // Statuses 3 and 4 both give state 4 and differ only in detail, 1 or 2. Status
                    // 2 keeps the starting state 3 and detail 0, while status 5 and any unlisted
                    // value give state 0. For example, status 4 with process 1 becomes
                    // TaskState(4, 1, 2).
                    case 3:
                        detail = 1;
                        state = 4;
                        break;
                    case 4:
                        detail = 2;
                        state = 4;
                        break;
                    case 6:
                    case 7:
                        state = 5;
                        break;
                    default:
                        state = 0;
                        break;
                }
            } catch (RemoteException e) {
                boolean isRunning = TaskLauncher.isServiceRunning();
                if (isRunning) {
                    throw new ServiceNotBoundException(1);
                }
                throw new ServiceNotBoundException(2);
            }
            taskState = new TaskState(state, process, detail);
        }
        return taskState;
    }

    /**
     * A fixed state that needs no service, for callers that want a value before binding finishes.
     */
    public TaskState getDefaultScanStatus() {
        return new TaskState(2, 5);
    }

    /**
     * Asks the engine when it is bound and the core otherwise. If the core is also unbound,
     * getCoreService throws, the general catch logs it, and the result is false, so this method
     * does not throw ServiceNotBoundException.
     */
    public boolean isDoingBackup() {
        boolean ret = false;
        try {
            ret = isEngineServiceBound() ? getPictureService().isDoingBackup()
                                         : getCoreService().isDoingBackup();
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, "isDoingBackup " + e.getMessage());
        }
        return ret;
    }

    /**
     * Same engine-then-core choice and the same fallback to false on any exception as
     * isDoingBackup.
     */
    public boolean isDoingRestore() {
        boolean ret = false;
        try {
            ret = isEngineServiceBound() ? getPictureService().isDoingRestore() : getCoreService().isDoingRestore();
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
        return ret;
    }

    /**
     * With the task service bound the answer is its isBusy. Without it, the core's
     * isNetworkAvailable is returned in its place, and failures give false.
     */
    public boolean isTaskListRunning() {
        boolean ret = false;
        try {
            ret = isTaskServiceBound() ? getEngineTaskService().isBusy()
                                       : getCoreService().isNetworkAvailable();
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
        return ret;
    }

    /**
     * Returns 0 without the engine, 1 while a backup runs and 2 while a restore runs. Otherwise
     * the engine task list's running status becomes 0 when it is 0 or -1 and 4 for any other
     * value; for example, 3 becomes 4. If that read throws, it is swallowed and statusCode stays
     * 0.
     */
    public int getTaskRunningStatus() {
        int statusCode = 0;
        if (!isEngineServiceBound()) {
            return 0;
        }
        if (isDoingBackup()) {
            return 1;
        }
        if (isDoingRestore()) {
            return 2;
        }
        if (!isTaskServiceBound()) {
            TaskLauncher.isServiceRunning();
        }
        try {
            statusCode = getTaskRunningStatusInEngine();
        } catch (ServiceNotBoundException e) {
        }
        if (statusCode == 0 || -1 == statusCode) {
            return 0;
        }
        return 4;
    }

    /**
     * Raw status with no mapping: the engine task list when bound, where a failure leaves -1, or
     * the core's getRunningStatus otherwise, where a failure leaves 0.
     */
    public int getTaskRunningStatusCode() {
        int statusCode = -1;
        if (isTaskServiceBound()) {
            try {
                statusCode = getTaskRunningStatusInEngine();
            } catch (ServiceNotBoundException e) {
            }
        } else {
            statusCode = getEngineTaskRunningStatus();
        }
        return statusCode;
    }

    /**
     * Chooses the engine task list's isFirstTaskPaused or the core's hasPendingTasks by whether
     * engineTaskService is set; both paths log failures and return false.
     */
    public boolean isEngineTaskRunning(boolean useData) {
        return isTaskServiceBound() ? isEngineTaskRunningOnly(useData)
                                    : isEngineCoreTaskRunning(useData);
    }

    private boolean isEngineCoreTaskRunning(boolean useData) {
        boolean ret = false;
        try {
            ret = getCoreService().hasPendingTasks(useData);
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, "isEngineBackupTask " + e.getMessage());
        }
        return ret;
    }

    public boolean isEngineTaskRunningOnly(boolean useData) {
        boolean ret = false;
        try {
            ret = getEngineTaskService().isFirstTaskPaused(useData);
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
        return ret;
    }

    /**
     * Stores the category snapshot in the shared event handler; the scan-count getters below read
     * category 1 back from it.
     */
    public void setCategoryInfo(int category, CategoryInfo categoryInfo) {
        getStatistics().updateCategory(category, categoryInfo);
    }

    /**
     * All three scan counters read category 1 of the event handler, through getCategoryDoneSize,
     * getCategoryDoneCount and getCategoryPercent in turn.
     */
    public int getScanCountLocal() {
        return getStatistics().getCategoryDoneSize(1);
    }

    public int getScanCountCloud() {
        return getStatistics().getCategoryDoneCount(1);
    }

    public int getScanCountTotal() {
        return getStatistics().getCategoryPercent(1);
    }

    public void resetStatistics() {
        getStatistics().reset();
    }

    /**
     * Never throws: with the engine unbound, queryCategoryInfo logs the ServiceNotBoundException
     * and returns a freshly built CategoryInfo that the service never filled.
     */
    public CategoryInfo getCategoryInfo(int category) {
        if (!isEngineServiceBound()) {
            TaskLauncher.isServiceRunning();
        }
        return queryCategoryInfo(category);
    }

    /**
     * Task service bound: reads the engine history in pages of 200. Unbound while TaskLauncher
     * reports the service running: throws code 1 so the caller binds the engine. Otherwise: reads
     * the core history, where failures end the paging quietly.
     */
    public List<TaskHistoryItem> getTaskHistory() throws ServiceNotBoundException {
        if (!isTaskServiceBound()) {
            if (TaskLauncher.isServiceRunning()) {
                throw new ServiceNotBoundException(1);
            }
            return queryAllTaskHistory();
        }
        return queryAllTaskHistoryInEngine();
    }

    /**
     * Page size for every paged history and detail read; each loop asks for page n at offset n
     * times 200 until a page comes back empty.
     */
    private static final int PAGE_SIZE = 200;

    /**
     * Chooses by engineService, while the engine path reads through engineTaskService, so that
     * path can still throw code 1 when only the first field is set.
     */
    public List<TaskDetail> getTaskDetails() throws ServiceNotBoundException {
        if (!isEngineConnected()) {
            if (TaskLauncher.isServiceRunning()) {
                throw new ServiceNotBoundException(1);
            }
            return queryAllTaskDetails();
        }
        return queryAllTaskDetailsInEngine();
    }

    /**
     * With the service running, the engine task list is cancelled. Otherwise codes 50005 and 50006
     * bracket the core reset so the UI can show and hide progress around it. Progress counters are
     * reset afterwards, but only if the engine cancel did not throw.
     */
    public void cancelAllTasks() throws ServiceNotBoundException {
        if (TaskLauncher.isServiceRunning()) {
            cancelAllTaskInEngine();
        } else {
            sendHandlerMessage(50005);
            cancelAllInCore();
            sendHandlerMessage(50006);
        }
        getStatistics().resetProgressCounters();
    }

    /**
     * Although named cancel, this calls pauseAllTasks on the engine task list; missing binding is
     * thrown before the call, and remote failures are only logged.
     */
    public void cancelAllEngineTasks() throws ServiceNotBoundException {
        if (!isTaskServiceBound()) {
            throw new ServiceNotBoundException(1);
        }
        try {
            getEngineTaskService().pauseAllTasks();
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
    }

    public void startAllBackupTasks() throws ServiceNotBoundException {
        startBackupTasks(false);
    }

    /**
     * The binding check runs on the caller's thread; the retry call runs on the pool. A result of
     * -1 from retryErrorTasks is reported to the handler as 50007, on the first try and on the
     * retry after rebinding alike.
     */
    public void startBackupTasks(final boolean retryAll) throws ServiceNotBoundException {
        if (!isTaskServiceBound()) {
            throw new ServiceNotBoundException(1);
        }
        Future<?> task = executor.submit(new Runnable() {

            public void run() {
                try {
                    if (retryErrorTaskInEngine(retryAll) == -1) {
                        sendHandlerMessage(50007);
                    }
                } catch (ServiceNotBoundException e) {
                    handleTaskErrorWithCallback(e, new ResultCallback() {

                        public void onResult(boolean isSuccess) {
                            try {
                                if (retryErrorTaskInEngine(retryAll) == -1) {
                                    sendHandlerMessage(50007);
                                }
                            } catch (ServiceNotBoundException e) {
                                Logger.error(LogModule.backup, e.getMessage() + " , retry failed.");
                            }
                        }
                    });
                }
            }
        });
        if (null != futures) {
            futures.add(task);
        }
    }

    public void startAllRestoreTasks() throws ServiceNotBoundException {
        startRestoreTasks(false);
    }

    /**
     * Same shape as startBackupTasks, but calls resumeAllTasks; a -1 result is reported as 50007.
     */
    public void startRestoreTasks(final boolean retryAll) throws ServiceNotBoundException {
        if (!isTaskServiceBound()) {
            throw new ServiceNotBoundException(1);
        }
        Future<?> task = executor.submit(new Runnable() {

            public void run() {
                try {
                    if (resumeAllTaskInEngine(retryAll) == -1) {
                        sendHandlerMessage(50007);
                    }
                } catch (ServiceNotBoundException e) {
                    handleTaskErrorWithCallback(e, new ResultCallback() {

                        public void onResult(boolean isSuccess) {
                            try {
                                if (resumeAllTaskInEngine(retryAll) == -1) {
                                    sendHandlerMessage(50007);
                                }
                            } catch (ServiceNotBoundException e) {
                                Logger.error(LogModule.backup, e.getMessage() + " , retry failed.");
                            }
                        }
                    });
                }
            }
        });
        if (null != futures) {
            futures.add(task);
        }
    }

    public void startAllTasks(boolean useData, int type, int backupPolicy) throws ServiceNotBoundException {
        startTasks(useData, type, backupPolicy, false);
    }

    /**
     * The binding check comes before the executor check, so an unbound task service throws even
     * when there is no executor. Failures inside createTask are only logged by
     * startAllTasksInEngine, so they start no retry.
     */
    public void startTasks(final boolean useData, final int type, final int backupPolicy, final boolean all) throws ServiceNotBoundException {
        if (!isTaskServiceBound()) {
            throw new ServiceNotBoundException(1, "startAllTask");
        }
        if (null == executor) {
            return;
        }
        Future<?> task = executor.submit(new Runnable() {

            public void run() {
                startAllTasksInEngine(useData, type, backupPolicy, all);
            }
        });
        if (null != futures) {
            futures.add(task);
        }
    }

    /**
     * Reads the task count for false from the engine task list when engineService is set, or from
     * the core otherwise.
     */
    public int getTaskCount() throws ServiceNotBoundException {
        return isEngineConnected() ? getTaskCountInEngine(false)
                                   : getTaskCountInCore(false);
    }

    /**
     * A remote failure is reported with code 1 on the engine path and code 2 on the core path, so
     * handleTaskErrorWithCallback rebinds the service that failed.
     */
    public TaskListStatus getTaskListStatus() throws ServiceNotBoundException {
        TaskListStatus status = null;
        if (isEngineConnected()) {
            try {
                status = getEngineTaskService().getListStatus();
            } catch (RemoteException e) {
                final int errorCode = 1;
                handleRemoteError(e, errorCode, "getTaskListStatus");
            }
        } else {
            try {
                status = getCoreService().getTaskListStatus();
            } catch (RemoteException e) {
                final int errorCode = 2;
                handleRemoteError(e, errorCode, "getTaskListStatus");
            }
        }
        return status;
    }

    /**
     * The count for true minus the count for false, clamped at zero: for example, 10 and 7 give 3,
     * while 7 and 10 give 0. Both counts come from the same service, chosen by whether the task
     * service is bound.
     */
    public int getPendingTaskCount() throws ServiceNotBoundException {
        int reset = 0;
        int pending = 0;
        if (isTaskServiceBound()) {
            reset = getTaskCountInEngine(false);
            pending = getTaskCountInEngine(true);
        } else {
            reset = getTaskCountInCore(false);
            pending = getTaskCountInCore(true);
        }
        pending -= reset;
        if (pending <= 0) {
            pending = 0;
        }
        return pending;
    }

    /**
     * With no engine and no running service, the list is reported ready. With the engine bound, it
     * is ready once isTaskListPreparing turns false.
     */
    public boolean isTaskListReady() throws ServiceNotBoundException {
        boolean running = true;
        if (!isEngineConnected()) {
            if (TaskLauncher.isServiceRunning()) {
                throw new ServiceNotBoundException(1);
            }
            running = true;
        } else {
            running = isTaskListPrepareOk();
        }
        return running;
    }

    public int getStatisticsCount(int status) {
        return getStatistics().getCategoryPercent(status);
    }

    /**
     * Engine path when engineService is set. Otherwise throws code 1 if the service is running,
     * else deletes through the core, which returns false for null ids or any failure.
     */
    public boolean deleteTaskHistory(List<Long> ids) throws ServiceNotBoundException {
        boolean deleted = true;
        if (!isEngineConnected()) {
            if (TaskLauncher.isServiceRunning()) {
                throw new ServiceNotBoundException(1);
            }
            deleted = deleteTaskHistoryInCore(ids);
        } else {
            deleted = deleteTaskHistoryInEngine(ids);
        }
        return deleted;
    }

    public long getMaxTotalSize() {
        return getStatistics().getMaxTotalSize();
    }

    public long getMaxProgressSize() {
        return getStatistics().getMaxProgressSize();
    }

    /**
     * Reads queryTaskStatus from the core and returns 0 when that fails or the core is unbound.
     */
    public int getTaskStatus(int type) {
        return getCoreTaskStatus(type);
    }

    /**
     * Despite the name, this asks the core service's updateLocalData for the type and returns 0 on
     * any failure.
     */
    public int getEngineTaskStatus(int type) {
        int state = 0;
        try {
            state = getCoreService().updateLocalData(type);
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
        return state;
    }

    public int getCoreTaskCount() {
        int count = 0;
        try {
            count = getCoreService().getCloudScanResult();
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
        return count;
    }

    /**
     * Logs "[method] {exception class}message", then always throws ServiceNotBoundException with
     * the given code and the RemoteException as its cause. Because of that, the starting values
     * that callers assign before the remote call are never returned after a remote failure.
     */
    private void handleRemoteError(RemoteException e, int error_code, String method) throws ServiceNotBoundException {
        String errorInfo = !TextUtils.isEmpty(method) ? String.format("[%s] ", method) : null;
        errorInfo += "{" + e.getClass().getName() + "}";
        errorInfo += e.getMessage();
        Logger.error(LogModule.backup, errorInfo);
        ServiceNotBoundException ex = new ServiceNotBoundException(error_code, method);
        ex.initCause(e);
        throw ex;
    }

    /**
     * With no callback, handleTaskErrorWithCallback only starts binding the service named by the
     * error code and returns at once without waiting.
     */
    public void handleTaskError(ServiceNotBoundException e) {
        handleTaskErrorWithCallback(e, (ResultCallback) null);
    }

    /**
     * Runs {@code retry} once the service of the error is connected; with no retry, only the bind
     * is started.
     */
    public void handleTaskErrorWithCallback(final ServiceNotBoundException e, final Runnable retry) {
        handleTaskErrorWithCallback(e, retry == null ? null : new ResultCallback() {
            @Override
            public void onResult(boolean isConnected) {
                // The wrapper drops false results, so retry runs only once the service is
                // connected; the ResultCallback retries elsewhere in this class ignore the flag
                // and run in either case.
                if (isConnected) {
                    retry.run();
                }
            }
        });
    }

    /**
     * On the main thread, the wait for the service runs on the executor and the result is posted
     * back through a Handler made here, so onResult runs on the main thread. Off the main thread,
     * the wait blocks the caller for up to three seconds and onResult runs inline. A code other
     * than 1 or 2 gives false on the main-thread path and no callback at all otherwise.
     */
    public void handleTaskErrorWithCallback(final ServiceNotBoundException e, final ResultCallback callback) {
        Logger.info(LogModule.backup, e.getMessage());
        if (callback != null) {
            if (ProcessRole.isMainThread()) {
                // A Handler made with no arguments uses the current thread's Looper; this branch
                // only runs on the main thread, so the posted callback goes back there.
                final Handler handler = new Handler();
                executor.submit(new Runnable() {

                    public void run() {
                        boolean isServiceConnected = false;
                        if (e.getErrorCode() == 1) {
                            isServiceConnected = waitForEngineService();
                        } else if (e.getErrorCode() == 2) {
                            isServiceConnected = waitForCoreService();
                        }
                        final boolean result = isServiceConnected;
                        handler.post(new Runnable() {

                            public void run() {
                                Logger.info(LogModule.backup, "notify service binding , result is " + result);
                                callback.onResult(result);
                            }
                        });
                    }
                });
                return;
            }
            if (e.getErrorCode() == 1) {
                callback.onResult(waitForEngineService());
            } else if (e.getErrorCode() == 2) {
                callback.onResult(waitForCoreService());
            }
        } else {
            if (e.getErrorCode() == 1) {
                bindEngineService();
            } else if (e.getErrorCode() == 2) {
                bindCoreService();
            }
        }
    }

    /**
     * Builds the event handler if the field is null and returns it, so callers of this getter do
     * not receive null.
     */
    public BackupEventHandler getStatistics() {
        if (null == statistics) {
            statistics = new BackupEventHandler();
        }
        return statistics;
    }

    /**
     * Clears the picture service cache; an unbound core side is caught by the general catch and
     * logged, so this method throws nothing.
     */
    public synchronized void cancelCoreTasks() {
        try {
            getPictureServiceChecked().clearCache();
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
    }

    /**
     * Returns at once when the engine is already bound. startService comes before bindService, so
     * under Android's rules the service keeps running after the last unbind until it stops itself.
     * The connection result arrives later through engineConnection; failures are only logged.
     */
    public void bindEngineService() {
        if (isEngineConnected()) {
            return;
        }
        Context context = BackupSdk.appContext;
        Intent intent = new Intent(context, CyreRoEngineService.class);
        if (null == engineConnection) {
            engineConnection = new BackupServiceConnection(this);
        }
        try {
            context.startService(intent);
            context.bindService(intent, engineConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
    }

    /**
     * Throws on the main thread because the three-second wait would block it. Under backupLock,
     * only one thread binds and waits at a time, and threads that queue behind it find the field
     * already set. The result is read again after the wait, so a timeout still returns true if the
     * binding arrived in the meantime.
     */
    public boolean waitForEngineService() {
        if (!isEngineConnected()) {
            if (ProcessRole.isMainThread()) {
                throw new RuntimeException("can not run on UI thread");
            } else {
                synchronized (backupLock) {
                    bindEngineService();
                    if (!isEngineConnected()) {
                        try {
                            Logger.info(LogModule.backup, " waiting for backup service connection");
                            boolean success = backupLatch.tryAcquire(3L, TimeUnit.SECONDS);
                            if (!success) {
                                Logger.info(LogModule.backup, " waiting time out");
                            }
                        } catch (InterruptedException e) {
                            Logger.info(LogModule.backup, e.getMessage());
                        }
                        Logger.info(LogModule.backup,
                                "end of waiting service connection , result is " + isEngineConnected());
                    }
                }
                return isEngineConnected();
            }
        }
        return true;
    }

    /**
     * Counterpart of backupLatch and backupLock for the core service, used only by
     * waitForCoreService.
     */
    Semaphore coreLatch = new Semaphore(0);
    private Object coreLock = new Object();

    /**
     * Same steps as waitForEngineService, but for the core binding, coreLatch and coreLock.
     */
    public boolean waitForCoreService() {
        if (!isCoreConnected()) {
            if (ProcessRole.isMainThread()) {
                throw new RuntimeException("can not run on UI thread");
            } else {
                synchronized (coreLock) {
                    bindCoreService();
                    if (!isCoreConnected()) {
                        try {
                            Logger.info(LogModule.backup, " waiting for core service connection");
                            boolean success = coreLatch.tryAcquire(3L, TimeUnit.SECONDS);
                            if (!success) {
                                Logger.info(LogModule.backup, " waiting time out");
                            }
                        } catch (InterruptedException e) {
                            Logger.info(LogModule.backup, e.getMessage());
                        }
                        Logger.info(LogModule.backup,
                                "end of waiting service connection , result is " + isCoreConnected());
                    }
                }
                return isCoreConnected();
            }
        }
        return true;
    }

    /**
     * Same start-then-bind order as bindEngineService, with coreConnection and the core service
     * class.
     */
    public void bindCoreService() {
        if (isCoreConnected()) {
            return;
        }
        Context context = BackupSdk.appContext;
        Intent intent = new Intent(context, CyreRoCoreService.class);
        if (null == coreConnection) {
            coreConnection = new CoreServiceConnection(this);
        }
        try {
            context.startService(intent);
            context.bindService(intent, coreConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
    }

    /**
     * Drops the message when no handler is registered; the lock keeps clearHandler from removing
     * the handler between the null check and the send.
     */
    public void sendHandlerMessage(int type) {
        synchronized (handlerLock) {
            Handler h = handler;
            if (h != null) {
                h.sendEmptyMessage(type);
            }
        }
    }

    /**
     * Sends a copy made by Message.obtain, so the caller keeps ownership of msg; a null msg or a
     * missing handler sends nothing.
     */
    public void sendMessage(Message msg) {
        synchronized (handlerLock) {
            Handler h = handler;
            if (h != null && msg != null) {
                h.sendMessage(Message.obtain(msg));
            }
        }
    }

    final IBackupCore getCoreService() throws ServiceNotBoundException {
        if (null == coreService) {
            throw new ServiceNotBoundException(2);
        }
        return coreService;
    }

    /**
     * Reads the two quota preferences, discards their values, then calls the core's startBackup
     * with the notification id and true.
     */
    private int notifyLoginSuccess(int notificationId) throws ServiceNotBoundException {
        int returnValue = 0;
        try {
            CmbSdkPrefs.getInstance().getPhototrimSpaceQuota();
            CmbSdkPrefs.getInstance().getPhototrimSpaceLeftSize();
            returnValue = getCoreService().startBackup(notificationId, true);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "notifyLoginSuccessInCore");
        }
        return returnValue;
    }

    private int notifyUserChangeInCore() throws ServiceNotBoundException {
        int returnValue = 0;
        try {
            returnValue = getCoreService().resetUserData();
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "notifyUserChangeInCore");
        }
        return returnValue;
    }

    /**
     * Cloud scan state from the core; the status checks above compare it with 1 or 2.
     */
    private int getCloudScanStatus(int category) throws ServiceNotBoundException {
        int result = 0;
        try {
            result = getCoreService().getCloudScanState(category);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getCloudScanStatusInCore");
        }
        return result;
    }

    /**
     * Local scan state from the core; getLocalScanStatus and getScanStatus compare it with 1, and
     * isCloudScanFinished compares it with 2.
     */
    private int queryLocalScanStatus(int category) throws ServiceNotBoundException {
        int status = -1;
        try {
            status = getCoreService().getLocalScanState(category);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getLocalScanStatusInCore");
        }
        return status;
    }

    private int getTaskCountInCore(boolean active) throws ServiceNotBoundException {
        int count = 0;
        try {
            count = getCoreService().countTasks(active);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getTaskCountInCore");
        }
        return count;
    }

    private int getEngineTaskRunningStatus() {
        int statusCode = 0;
        try {
            statusCode = getCoreService().getRunningStatus();
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, "getEngineTaskRunningStatus " + e.getMessage());
        }
        return statusCode;
    }

    /**
     * The core binding is checked on the caller's thread. The pool thread then waits up to three
     * seconds for the engine, and only if the engine connects does it call the core's
     * notifyAutoBackupEnable with false. Errors there are logged, not thrown.
     */
    private void notifyAutoBackupEnableInCore() throws ServiceNotBoundException {
        if (!isCoreConnected()) {
            throw new ServiceNotBoundException(2, "notifyAutoBackupEnableInCore");
        } else {
            executor.submit(new Runnable() {

                public void run() {
                    try {
                        if (waitForEngineService()) {
                            getCoreService().notifyAutoBackupEnable(false);
                        }
                    } catch (Exception e) {
                        Logger.error(LogModule.backup,
                                "[notifyAutoBackupEnable] " + e.getMessage());
                    }
                }
            });
        }
    }

    private int getCoreTaskStatus(int type) {
        int state = 0;
        try {
            state = getCoreService().queryTaskStatus(type);
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
        return state;
    }

    /**
     * Reads core task details in pages of 200 until one comes back empty; the second argument is
     * the page size, not an end index. For 450 details the calls use offsets 0, 200, 400 and 600,
     * four in total, and the last one is empty.
     */
    private List<TaskDetail> queryAllTaskDetails() throws ServiceNotBoundException {
        List<TaskDetail> details = new ArrayList<TaskDetail>();
        int offset = 0;
        List<TaskDetail> temp = queryTaskDetails(offset * PAGE_SIZE, PAGE_SIZE);
        while (temp != null && !temp.isEmpty()) {
            details.addAll(temp);
            offset++;
            temp = queryTaskDetails(offset * PAGE_SIZE, PAGE_SIZE);
        }
        return details;
    }

    private List<TaskDetail> queryTaskDetails(int startIndex, int endIndex) throws ServiceNotBoundException {
        List<TaskDetail> details = null;
        try {
            details = getCoreService().getTaskDetails(startIndex, endIndex);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "queryTaskInCore");
        }
        if (null == details) {
            details = new ArrayList<TaskDetail>();
        }
        return details;
    }

    /**
     * Failures in queryTaskHistory become an empty page, which ends this loop, so a failure
     * partway through returns the pages read so far without any error.
     */
    private List<TaskHistoryItem> queryAllTaskHistory() {
        List<TaskHistoryItem> historyItems = new ArrayList<TaskHistoryItem>();
        int offset = 0;
        List<TaskHistoryItem> temp = queryTaskHistory(offset * PAGE_SIZE, PAGE_SIZE);
        while (null != temp && !temp.isEmpty()) {
            historyItems.addAll(temp);
            offset++;
            temp = queryTaskHistory(offset * PAGE_SIZE, PAGE_SIZE);
        }
        return historyItems;
    }

    /**
     * A null list returns false without calling the core; any failure, including an unbound core,
     * is logged and also gives false.
     */
    private boolean deleteTaskHistoryInCore(List ids) {
        boolean success = false;
        if (null != ids) {
            try {
                return getCoreService().deleteTaskHistory(ids);
            } catch (RemoteException e) {
                Logger.error(LogModule.backup, e.getMessage());
            } catch (Exception e) {
                Logger.error(LogModule.backup, e.getMessage());
            }
        }
        return success;
    }

    private List<TaskHistoryItem> queryTaskHistory(int startIndex, int endIndex) {
        List<TaskHistoryItem> historyItems = null;
        try {
            historyItems = getCoreService().getTaskHistory(startIndex, endIndex);
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
        if (null == historyItems) {
            historyItems = new ArrayList<TaskHistoryItem>();
        }
        return historyItems;
    }

    private void cancelAllInCore() {
        try {
            getCoreService().reset();
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
    }

    /**
     * Engine binder or code 1; isDoingDelete, deleteCloud, deletePicture and queryCategoryInfo all
     * read the engine through this check.
     */
    private IBackupEngine getPictureService() throws ServiceNotBoundException {
        if (null == engineService) {
            throw new ServiceNotBoundException(1);
        } else {
            return engineService;
        }
    }

    /**
     * An unbound engine is rethrown as code 1 only when TaskLauncher reports the service running;
     * otherwise the method returns false. A remote failure always throws code 1.
     */
    private boolean isDoingDelete() throws ServiceNotBoundException {
        boolean isRunning = false;
        try {
            isRunning = getPictureService().isDoingDelete();
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "isDoingDelete");
        } catch (ServiceNotBoundException e) {
            if (TaskLauncher.isServiceRunning()) {
                throw new ServiceNotBoundException(1);
            }
        }
        return isRunning;
    }

    /**
     * Runs on a pool thread from deleteCloudAsync; an unbound engine or a remote failure throws
     * code 1, which that task turns into a wait and one retry.
     */
    final void deleteCloud(int type) throws ServiceNotBoundException {
        try {
            getPictureService().deleteCloudData(type);
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "deleteCloud");
        }
    }

    /**
     * Starts binding but does not wait for it, so on a first call the engine is usually still
     * unbound, the error is logged and 0 is returned. Otherwise it returns the engine's
     * backupPicture result for the picture and option.
     */
    public int deletePicture(Picture pictures, int option) {
        bindEngineService();
        int status = 0;
        try {
            status = getPictureService().backupPicture(pictures, option);
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
        return status;
    }

    /**
     * The service fills the passed CategoryInfo in place; on any failure the empty object built
     * here is returned.
     */
    private CategoryInfo queryCategoryInfo(int type) {
        CategoryInfo result = new CategoryInfo();
        try {
            getPictureService().queryCategoryInfo(type, result);
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
        return result;
    }

    /**
     * Engine task list binder or code 1; every engine task helper below reads the task list
     * through this check.
     */
    private TaskManagerInterface getEngineTaskService() throws ServiceNotBoundException {
        if (null == engineTaskService) {
            throw new ServiceNotBoundException(1);
        } else {
            return engineTaskService;
        }
    }

    private int getTaskCountInEngine(boolean flag) throws ServiceNotBoundException {
        int count = 0;
        try {
            count = getEngineTaskService().getTaskCount(flag);
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "getTaskCountInEngine");
        }
        return count;
    }

    /**
     * Starts at -1, which getTaskRunningStatus maps to 0 and getTaskRunningStatusCode returns as
     * is.
     */
    private int getTaskRunningStatusInEngine() throws ServiceNotBoundException {
        int statusCode = -1;
        try {
            statusCode = getEngineTaskService().getRunningStatus();
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "getTaskRunningStatusInEngine");
        }
        return statusCode;
    }

    private List<TaskDetail> queryTaskInEngine(int startIndex, int endIndex) throws ServiceNotBoundException {
        List<TaskDetail> details = null;
        try {
            details = getEngineTaskService().getTaskDetails(startIndex, endIndex);
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "queryTask");
        }
        if (null == details) {
            details = new ArrayList<TaskDetail>();
        }
        return details;
    }

    /**
     * Every exception, including an unbound task service, is logged and dropped, so callers of
     * startTasks get no error from the pool thread.
     */
    final void startAllTasksInEngine(boolean useData, int type, int backupPolicy, boolean all) {
        try {
            getEngineTaskService().createTask(useData, type, backupPolicy, all);
        } catch (RemoteException e) {
            Logger.error(LogModule.backup, e.getMessage());
        } catch (Exception e) {
            Logger.error(LogModule.backup, e.getMessage());
        }
    }

    /**
     * resumeAllTasks result; startRestoreTasks treats -1 as a failure and reports 50007.
     */
    private int resumeAllTaskInEngine(boolean retrylAll) throws ServiceNotBoundException {
        int result = 0;
        try {
            result = getEngineTaskService().resumeAllTasks(retrylAll);
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "resumeAllTaskInEngine");
        }
        return result;
    }

    private int retryErrorTaskInEngine(boolean retryAll) throws ServiceNotBoundException {
        int result = 0;
        try {
            result = getEngineTaskService().retryErrorTasks(retryAll);
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "retryErrorTaskInEngine");
        }
        return result;
    }

    private void cancelAllTaskInEngine() throws ServiceNotBoundException {
        try {
            getEngineTaskService().cancelAllTasks();
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "cancelAllTaskInEngine");
        }
    }

    private List<TaskHistoryItem> queryTaskHistoryInEngine(int startIndex, int endIndex)
            throws ServiceNotBoundException {
        List<TaskHistoryItem> historyItems = null;
        try {
            historyItems = getEngineTaskService().getHistory(startIndex, endIndex);
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "queryTaskHistory");
        }
        if (null == historyItems) {
            historyItems = new ArrayList<TaskHistoryItem>();
        }
        return historyItems;
    }

    /**
     * A null list returns false without a remote call; otherwise the engine's result is returned
     * directly.
     */
    private boolean deleteTaskHistoryInEngine(List ids) throws ServiceNotBoundException {
        boolean result = false;
        if (null != ids) {
            try {
                return getEngineTaskService().deleteHistory(ids);
            } catch (RemoteException e) {
                final int errorCode = 1;
                handleRemoteError(e, errorCode, "deleteTaskHistoryInEngine");
            }
        }
        return result;
    }

    /**
     * The result is the negation of isTaskListPreparing, so true means preparation has finished.
     */
    private boolean isTaskListPrepareOk() throws ServiceNotBoundException {
        boolean result = true;
        try {
            result = !getEngineTaskService().isTaskListPreparing();
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "isTaskListPrepareOkInEngine");
            result = false;
        }
        return result;
    }

    /**
     * Same paging as queryAllTaskDetails but on the engine; a remote failure throws code 1 instead
     * of ending the loop with a partial list.
     */
    private List<TaskDetail> queryAllTaskDetailsInEngine() throws ServiceNotBoundException {
        List<TaskDetail> details = new ArrayList<TaskDetail>();
        int offset = 0;
        List<TaskDetail> temp = queryTaskInEngine(offset * PAGE_SIZE, PAGE_SIZE);
        while (null != temp && !temp.isEmpty()) {
            details.addAll(temp);
            offset++;
            temp = queryTaskInEngine(offset * PAGE_SIZE, PAGE_SIZE);
        }
        return details;
    }

    /**
     * Engine history paged by 200; unlike queryAllTaskHistory, a failure stops the read with an
     * exception rather than returning a partial list quietly.
     */
    private List<TaskHistoryItem> queryAllTaskHistoryInEngine() throws ServiceNotBoundException {
        List<TaskHistoryItem> historyItems = new ArrayList<TaskHistoryItem>();
        int offset = 0;
        List<TaskHistoryItem> temp = queryTaskHistoryInEngine(offset * PAGE_SIZE, PAGE_SIZE);
        while (null != temp && !temp.isEmpty()) {
            historyItems.addAll(temp);
            offset++;
            temp = queryTaskHistoryInEngine(offset * PAGE_SIZE, PAGE_SIZE);
        }
        return historyItems;
    }

    /**
     * Engine task list check for the type; an unbound list or a remote failure throws code 1.
     */
    public boolean isContainTask(int type) throws ServiceNotBoundException {
        boolean isProcess = false;
        try {
            isProcess = getEngineTaskService().isTaskRunning(type);
        } catch (RemoteException e) {
            final int errorCode = 1;
            handleRemoteError(e, errorCode, "isContainTask");
        }
        return isProcess;
    }

    /**
     * Core-side picture data binder; getPictureServiceChecked reports it missing with code 2, the
     * same code as the core service.
     */
    DataManager pictureService;

    private DataManager getPictureServiceChecked() throws ServiceNotBoundException {
        if (pictureService == null) {
            throw new ServiceNotBoundException(2);
        } else {
            return pictureService;
        }
    }

    /**
     * Up to 200 pictures, the service groups them through queryPictureObjs. Above that, pictures
     * are read in pages of 200 and grouped here by PictureGrouper. For 450, pageSize is 3 and dif
     * is 50, giving reads of 200, 200 and 50. For 400, dif is 0, so the third pass reads nothing.
     * The total is read once, so pictures added during the loop are left out.
     */
    private List<PictureObj> getBackupablePictureGroupsInCore(boolean onlyBackup) throws ServiceNotBoundException {
        List<PictureObj> result = new ArrayList<PictureObj>();
        try {
            int totalCount = getPictureServiceChecked().getCameraCount();
            if (totalCount <= 200) {
                List<PictureObj> tempResult = getPictureServiceChecked()
                        .queryPictureObjs(onlyBackup);
                if (null != tempResult && tempResult.size() != 0) {
                    result.addAll(tempResult);
                }
            } else {
                int pageSize = totalCount / 200 + 1;
                int dif = totalCount % 200;
                List<Picture> tmpList = new ArrayList<Picture>();
                for (int i = 0; i < pageSize; i++) {
                    List<Picture> pictures = null;
                    if ((i != pageSize - 1)) {
                        pictures = getPictureServiceChecked().queryPicturesPage(i * 200, 200);
                    } else if (0 < dif) {
                        pictures = getPictureServiceChecked().queryPicturesPage(i * 200, dif);
                    }
                    if (pictures != null) {
                        tmpList.addAll(pictures);
                    }
                }
                result = PictureGrouper.groupPictures(tmpList);
            }
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getBackupablePictureGroupsInCore");
            if (null == result) {
                result = new ArrayList<PictureObj>();
            }
        }

        return result;
    }

    /**
     * Under 300 ids, one lookup serves the whole array. Otherwise ids are sent in batches of 300
     * and the maps are merged: 650 ids give batches of 300, 300 and 50. Duplicate ids keep the
     * value from the last batch that returned them.
     */
    private Map getPictureMapInternal(long[] pictureIDs) throws ServiceNotBoundException {
        Map result = null;
        if (pictureIDs == null) {
            result = new HashMap<Long, Picture>();
            return result;
        }
        if (pictureIDs.length < 300) {
            return getLimitSimplePictureMap(pictureIDs);
        } else {
            result = new HashMap<Long, Picture>();
            int index = 0;
            int maxIndex = 300;
            List<Long> iList = new ArrayList<Long>();
            for (long id : pictureIDs) {
                iList.add(id);
                index++;
                if (index == maxIndex) {
                    Map tmp = getLimitSimplePictureMap(toLongArray(iList));
                    result.putAll(tmp);
                    index = 0;
                    iList = new ArrayList<Long>();
                }
            }
            if (iList.size() > 0) {
                Map tmp = getLimitSimplePictureMap(toLongArray(iList));
                result.putAll(tmp);
            }
            return result;
        }
    }

    /**
     * A null array or a null reply gives an empty map; a remote failure throws code 2 before the
     * reset to null.
     */
    private Map<Long, Picture> getLimitSimplePictureMap(long[] pictureIDs) throws ServiceNotBoundException {
        Map result = null;
        if (pictureIDs == null) {
            result = new HashMap<Long, Picture>();
        } else {
            try {
                result = getPictureServiceChecked().queryByIds(pictureIDs);
            } catch (RemoteException e) {
                final int errorCode = 2;
                handleRemoteError(e, errorCode, "getLimitSimplePictureMap");

                result = null;
            }
            if (result == null) {
                result = new HashMap<Long, Picture>();
            }
        }
        return result;
    }

    /**
     * Copies the boxed ids into the primitive array that queryByIds takes; a null element in the
     * list would throw on unboxing.
     */
    private long[] toLongArray(List<Long> list) {

        long[] ret = new long[list.size()];
        int i = 0;
        for (Long e : list)
            ret[i++] = e;
        return ret;
    }

    /**
     * Entries expected per page from getTempMap; a first page of at least this many entries
     * switches getItemDataMapInternal to paging.
     */
    private static final int MAX_RANGE_SIZE = 250;

    /**
     * A first page under 250 entries is returned as is. Otherwise pages at offsets 250, 500 and
     * onward are merged until one comes back empty; short pages do not stop the loop. For 600
     * entries, pages of 250, 250 and 100 are merged, and the empty page at offset 750 ends the
     * loop.
     */
    private Map<Long, ? extends ItemDataBase> getItemDataMapInternal(int category, int status) throws ServiceNotBoundException {
        Map<Long, ? extends ItemDataBase> result = null;

        Map<Long, ? extends ItemDataBase> temp = getTempMap(category, status, 0);
        if (temp != null) {
            if (MAX_RANGE_SIZE <= temp.size()) {
                int offset = 1;
                do {
                    result = mergeMaps(category, result, temp);
                    temp = getTempMap(category, status, offset * MAX_RANGE_SIZE);
                    offset++;
                } while (null != temp && !temp.isEmpty());
            } else {
                getTempMap(category, status, MAX_RANGE_SIZE);
                result = temp;
            }
        }

        if (null == result) {
            result = new HashMap<Long, ItemDataBase>();
        }

        return result;
    }

    /**
     * Category 1 reads getContactEntries, 2 reads getSmsEntries and 3 reads getCallLogEntries,
     * each with the offset and status. Any other category, or a null reply, gives an empty map.
     */
    private Map<Long, ? extends ItemDataBase> getTempMap(int category, int status, int offset) throws ServiceNotBoundException {
        Map<Long, ? extends ItemDataBase> temp = null;
        switch (category) {
            case 1:
                try {
                    temp = getPictureServiceChecked().getContactEntries(offset, status);
                } catch (RemoteException e) {
                    final int errorCode = 2;
                    handleRemoteError(e, errorCode, "getTempMap");
                    temp = null;
                }
                break;
            case 2:
                try {
                    temp = getPictureServiceChecked().getSmsEntries(offset, status);
                } catch (RemoteException e) {
                    final int errorCode = 2;
                    handleRemoteError(e, errorCode, "getTempMap");
                    temp = null;
                }
                break;
            case 3:
                try {
                    temp = getPictureServiceChecked().getCallLogEntries(offset, status);
                } catch (RemoteException e) {
                    final int errorCode = 2;
                    handleRemoteError(e, errorCode, "getTempMap");
                    temp = null;
                }
                break;
            default:
                break;
        }
        if (temp == null) {
            return new HashMap<Long, ItemDataBase>();
        }
        return temp;
    }

    /**
     * For the first page result is null, so a new HashMap is made before the page is added;
     * categories other than 1, 2 and 3 add nothing.
     */
    private Map<Long, ? extends ItemDataBase> mergeMaps(int category, Map result, Map<Long, ? extends ItemDataBase> temp) {
        if (result == null || temp == null) {
            result = new HashMap<Long, ItemDataBase>();
        }
        switch (category) {
            case 1:
                result.putAll(temp);
                break;
            case 2:
                result.putAll(temp);
                break;
            case 3:
                result.putAll(temp);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Every count method above ends here; a remote failure throws code 2 rather than returning the
     * starting 0.
     */
    private int getCountByCategoryIdInCore(int category, int status) throws ServiceNotBoundException {
        int imgCount = 0;
        try {
            imgCount = getPictureServiceChecked().countPictures(category, status);
        } catch (RemoteException e) {
            final int errorCode = 2;
            handleRemoteError(e, errorCode, "getCountByCategoryIDInCore");
        }
        return imgCount;
    }

    /**
     * For any type other than 3, a task-list status of 4 shows the dialog. Type 1 during a
     * restore, or type 2 during a backup, also returns true without asking the engine. Otherwise
     * the engine says whether a task for the category is running. If that list is unbound,
     * handleTaskError starts binding and the result is false; a remote failure is logged and also
     * gives false.
     */
    public boolean isNeedToShowConflictDialog(int category, int type) {
        boolean flag = true;

        if (type != 3) {
            int state = getTaskRunningStatus();
            if (state == 4) {
                return true ;
            }
        }

        switch (type) {
            case 1:
                if (isDoingRestore())
                    return flag;
                break;
            case 2:
                if (isDoingBackup())
                    return flag;
                break;
            default:
                break;
        }

        flag = false;

        try {
            flag = getEngineTaskService().isTaskRunning(category);
        } catch (RemoteException e) {
            try {
                final int errorCode = 2;
                handleRemoteError(e, errorCode, "isNeedToShowConflictDialog");
            } catch (ServiceNotBoundException e1) {
                Logger.error(LogModule.backup, e.getMessage());
            }
        } catch (ServiceNotBoundException e) {
            handleTaskError(e);
        }
        return flag;

    }

    /**
     * Checks the categories in order and stops at the first conflict; an empty list gives false,
     * and each check may make several remote calls.
     */
    public boolean isAnyNeedToShowConflictDialog(List<Integer> categorys, int type) {
        for (Integer category : categorys) {
            if (isNeedToShowConflictDialog(category, type)) {
                return true;
            }
        }
        return false;
    }
}

/**
 * 错误码汇总

 1:表示引擎服务出现问题
 2:表示核心服务出现问题
 */
