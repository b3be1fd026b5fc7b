/*
 * Keeps an in-memory list and id map of backup and restore tasks that mirror local database tables
 * for tasks, sub-items, history and queue type, and drives a CyreRoEngine to start, pause, resume,
 * retry and cancel runs. loadTasks is expected to run first: it reconciles the stored tasks, fills
 * the list, map, history and category, and may start an automatic retry. Most reads and writes
 * take one shared lock around both the collections and the DAO calls, and most DAO failures are
 * swallowed so callers get a default value. The stopped flag, set by cancel and pause, makes
 * addTask, pauseTask, resumeTask and some result calls return -1 until a start, resume, retry or
 * background run clears it. Saved results go to KTaskAutoRetryHelper, which decides when an
 * automatic retry restarts the engine.
 */
package com.drarivik.cmbackupsdk.task.binder;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.drarivik.cmbackupsdk.engine.BackupDataManager;
import com.drarivik.cmbackupsdk.engine.CyreRoEngine;
import com.drarivik.cmbackupsdk.engine.KTaskAutoRetryHelper;
import com.drarivik.cmbackupsdk.engine.TaskExecutor;
import com.drarivik.cmbackupsdk.engine.TaskStatus;
import com.drarivik.cmbackupsdk.notify.NotifyPolicy;
import com.drarivik.cmbackupsdk.phototrims.report.NetworkTypeMapper;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.cmbackupsdk.task.TaskSubItemDetail;
import com.drarivik.cmbackupsdk.task.db.SubTaskDao;
import com.drarivik.cmbackupsdk.task.db.SubTaskSummary;
import com.drarivik.cmbackupsdk.task.db.TaskDao;
import com.drarivik.cmbackupsdk.task.db.TaskHistoryDaoWrapper;
import com.drarivik.cmbackupsdk.task.db.TaskTypeDao;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.PhotoFlagUtils;
import com.drarivik.cyrero.sdk.callback.TransferItem;
import com.drarivik.cyrero.sdk.storage.TypeFilter;
import com.drarivik.cyrero.sdk.user.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Also serves as the TaskExecutor handed to the retry helper in loadTasks; the executor methods
 * near the end forward to the engine.
 */
public class TaskManager extends TaskManagerStub implements TaskExecutor {
    /**
     * True only for a run started by retryErrorTask, until the next createTask, resumePausedTask
     * or startBackground; saveResult reads it so a retry run does not start another retry.
     */
    private boolean autoRetrying;
    private boolean backgroundPreparing;
    /**
     * Chooses the engine entry point, the result slot used by saveResult and the sub-item status
     * written by pauseTask and resumeTask.
     */
    private boolean backupMode;
    /**
     * Queue type, persisted through queueDb and returned by getQueueSize; a value of -2 selects
     * the CODE_7 notify policy when a backup starts or resumes.
     */
    private int category;
    private Context context;
    private List<TaskHistoryItem> historyList;
    private TaskHistoryDaoWrapper historyDb;
    /**
     * Id-keyed view of taskList; every method that adds or removes a task updates both so lookups
     * by id match the list.
     */
    private android.util.LongSparseArray<TaskDetail> taskMap;
    /**
     * Guards taskList, taskMap, historyList and the DAO calls made while they are read or changed.
     */
    private Lock lock;
    /**
     * Ordered list; index 0 is the task that checkFirstTaskState and isFirstTaskPaused examine.
     */
    private List<TaskDetail> taskList;
    private TaskTypeDao queueDb;
    private KTaskAutoRetryHelper autoRetryHelper;
    /**
     * Starts true and is set true again by stop, createTask, resumePausedTask and retryErrorTask;
     * only loadTasks or setTaskListPreparing(false) clear it.
     */
    private boolean taskListPreparing;
    private SubTaskDao subItemDb;
    private TaskDao taskDb;
    private CyreRoEngine taskEngine;
    private boolean initialized;
    /**
     * Set by cancelAllTasks and pauseTasks; cleared by createTask, resumePausedTask,
     * retryErrorTask and startBackground.
     */
    private boolean stopped = false;
    /**
     * True only after resumePausedTask, until loadTasks, createTask, retryErrorTask or
     * startBackground reset it.
     */
    private boolean resumed;

    /**
     * Builds the DAOs on the given context; the list is marked as preparing so callers see it as
     * not ready until loadTasks completes.
     */
    public TaskManager(Context context, CyreRoEngine taskEngine) {
        this.taskEngine = taskEngine;
        this.context = context;
        this.initialized = false;
        this.lock = new ReentrantLock();
        this.taskMap = new android.util.LongSparseArray();
        this.taskList = new ArrayList();
        this.historyList = new ArrayList();
        this.historyDb = new TaskHistoryDaoWrapper(this.context);
        this.taskDb = new TaskDao(this.context);
        this.subItemDb = new SubTaskDao(this.context);
        this.queueDb = new TaskTypeDao(this.context);
        this.category = 0;
        this.autoRetryHelper = new KTaskAutoRetryHelper();
        this.taskListPreparing = true;
        this.backgroundPreparing = false;
    }

    /**
     * Runs once per initialization: a second call returns 0 without touching anything until stop
     * resets the initialized flag.
     */
    public int loadTasks() {
        if (this.initialized) {
            return 0;
        }
        this.taskListPreparing = true;
        this.lock.lock();
        Cursor cursor = null;
        try {
            // Running tasks are marked done in the database before the list is read, so no task
            // loads as still running.
            this.taskDb.markRunningFinishedAsDone();
            this.taskList = this.taskDb.findAll();
            if (this.taskList == null)
                this.taskList = new ArrayList();

            List<Long> deleteList = new ArrayList<Long>();
            List<TaskDetail> deleteTasks = new ArrayList<TaskDetail>();
            List<String> rightPath = BackupDataManager.getInstance().getPaths();
            // Special-type tasks are not summarized; every other task takes its byte totals and
            // occasion count from its sub-item summary.
            for (TaskDetail task : this.taskList) {
                long taskId = task.getTaskId();
                if (TypeFilter.isSpecialType(task.getCategoryId())) {
                    // drop single-file tasks whose path is no longer known
                    if(!rightPath.contains(task.getTitle()) && task.getFileCount() ==1 ){
                        deleteTasks.add(task);
                        deleteList.add(taskId);
                    }
                    continue;
                }
                SubTaskSummary summary = this.subItemDb.getSummary(taskId);
                task.setTotalBytes(summary.totalSize);
                task.setDoneBytes(summary.processedSize);
                task.setOccasion(summary.count);
            }

            // Removal is done after the scan because removing from taskList inside the for-each
            // loop would throw ConcurrentModificationException.
            for (TaskDetail t : deleteTasks) {
                this.taskList.remove(t);
            }
            // Database rows for the dropped tasks and their sub-items are deleted by id; an empty
            // list is passed through as is.
            this.taskDb.deleteByIds(deleteList);
            this.subItemDb.deleteByTaskIds(deleteList);

            this.historyList = this.historyDb.getAll();
            this.category = this.queueDb.getType();
        } catch (Exception e) {
        }
        if(cursor != null) {
            cursor.close();
        }

        // The map is rebuilt after the deletions so no dropped task id stays reachable through
        // getTaskDetail.
        this.rebuildTaskMap();
        // Example: if the first stored task has file count 2, backupMode becomes false; an empty
        // list yields true.
        this.backupMode = this.checkFirstTaskState();
        this.resumed = false;
        this.lock.unlock();
        // The lock is released before the retry helper is initialized with this object.
        this.autoRetryHelper.init(this);
        this.taskListPreparing = false;
        this.initialized = true;
        // The last saved backup result is normalized and tested; a result outside the listed codes
        // starts an automatic retry right after loading.
        if (TaskManager.shouldAutoRetry(this.autoRetryHelper.readBackupResult())) {
            this.autoRetryHelper.startAutoRetry();
        }
        return 0;
    }

    /**
     * Clears only the in-memory state and stops the retry helper; database rows stay, so a later
     * loadTasks reloads them.
     */
    public int stop() {
        this.clear();
        this.taskListPreparing = true;
        this.autoRetryHelper.stopAutoRetry();
        this.autoRetryHelper.uninit();
        this.initialized = false;
        return 0;
    }

    public void setTaskListPreparing(boolean begin) {
        Logger.debug(LogModule.alone, "onPrepareTaskList begin=" + begin);

        if (begin) {
            this.taskListPreparing = true;
        } else {
            this.taskListPreparing = false;
        }
    }

    /**
     * Memory only: the task, sub-item and history tables are left as they are.
     */
    public int clear() {
        if (this.taskMap != null) {
            this.taskMap.clear();
        }

        if (this.taskList != null) {
            this.taskList.clear();
        }

        if (this.historyList != null) {
            this.historyList.clear();
        }

        this.category = 0;
        return 0;
    }

    /**
     * Replaces the map instead of clearing it; if two tasks share an id, the later one in list
     * order wins.
     */
    private void rebuildTaskMap() {
        if (this.taskList == null) {
            return;
        }
        this.taskMap = new android.util.LongSparseArray();
        for (TaskDetail task : this.taskList) {
            this.taskMap.put(task.getTaskId(), task);
        }
    }

    /**
     * Returns false only when the first task has file count 2, the value buildTask stores for
     * autoRetry false; a null first task or an empty list gives true.
     */
    private boolean checkFirstTaskState() {
        if (!CollectionUtils.isEmpty(this.taskList)) {
            TaskDetail task = this.taskList.get(0);
            if (task != null && 2 == task.getFileCount()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false while the engine is backing up or restoring; a RemoteException skips that
     * check. Otherwise true when any cached task has task type 4 or status 6.
     */
    public boolean hasRunningTask() {
        boolean empty;
        try {
            if (this.taskEngine.isBackingUp()) {
                return false;
            }
            if (this.taskEngine.isRestoring()) {
                return false;
            }
        } catch (RemoteException e) {
        }

        this.lock.lock();
        empty = false;
        if (!CollectionUtils.isEmpty(this.taskList)) {
            for (TaskDetail task : this.taskList) {
                if (4 == task.getTaskType() || 6 == task.getStatus()) {
                    empty = true;
                    break;
                }
            }
        }
        this.lock.unlock();
        return empty;
    }

    @Override
    public boolean isTaskListPreparing() {

        Logger.debug(LogModule.alone, "isTaskListPreparing mPreparingList=" + this.taskListPreparing);
        return this.taskListPreparing;
    }

    @Override
    public boolean isBackgroundPreparing() {

        Logger.debug(LogModule.alone, "isBackgroundPreparing mIsBackgroundPreparing=" + this.backgroundPreparing);
        return this.backgroundPreparing;
    }

    @Override
    public int getTaskCount(boolean retryTask) {
        int taskCount = 0;
        try {
            taskCount = this.countTasks(retryTask);
        } catch (Exception e) {
        }

        return taskCount;
    }

    /**
     * With retryTask true, every cached task counts; with false, tasks of status 6 are skipped.
     * Example: three tasks, one of status 6, give 3 and 2.
     */
    private int countTasks(boolean retryTask) {
        int taskCount;
        this.lock.lock();
        TaskDetail task;
        if (this.taskList != null) {
            taskCount = 0;
            if (retryTask) {
                taskCount = this.taskList.size();
            } else {
                for (Iterator<TaskDetail> it = this.taskList.iterator(); it.hasNext(); ) {
                    task = it.next();
                    if (6 != task.getStatus()) {
                        taskCount++;
                    }
                }
            }
        } else {
            taskCount = 0;
        }
        this.lock.unlock();
        return taskCount;
    }

    @Override
    public int getRunningStatus() {
        int i = 3;
        if (this.isEngineBusy()) {
            i = 1;
        } else if (this.countTasks(false) > 0) {
            i = 2;
        } else if (this.countTasks(true) <= 0) {
            i = 0;
        } else if (!this.isWorking()) {
            i = 3;
        } else {
            i = 4;
        }
        return i;
    }

    /**
     * A RemoteException is printed and treated as not busy, so callers proceed as if the engine
     * were idle.
     */
    private boolean isEngineBusy() {
        boolean isFullBackup = false;
        try {
            isFullBackup = this.taskEngine.isBackingUp() || this.taskEngine.isRestoring();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isFullBackup;
    }

    public boolean isWorking() {
        return this.autoRetryHelper.isWorking();
    }

    @Override
    public List<TaskDetail> getTaskDetails(int startIndex, int max) {
        List<TaskDetail> detailList = null;
        this.lock.lock();

        try {
            detailList = CollectionUtils.page(taskList, startIndex, max);
        } catch (Exception e) {
        }

        if (detailList != null) {
            this.fillProgress(detailList);
        }

        this.lock.unlock();
        return detailList;
    }

    /**
     * Only finished tasks are refreshed. Example: 250 of 1000 bytes processed gives progress 0.25;
     * a total of 0 gives NaN or Infinity from float division rather than an exception.
     */
    private void fillProgress(List<TaskDetail> list) {
        for (TaskDetail task : list) {
            if (task.getFinished()) {
                SubTaskSummary summary = null;
                try {
                    summary = subItemDb.getSummary(task.getTaskId());
                } catch (Exception e) {
                }

                if (summary != null) {
                    task.setTotalBytes(summary.totalSize);
                    task.setDoneBytes(summary.processedSize);
                    task.setProgress((float) summary.processedSize / summary.totalSize);
                }
            }
        }
    }

    @Override
    public TaskDetail getTaskDetail(long taskId) {
        this.lock.lock();
        TaskDetail differ = this.taskMap.get(taskId);
        this.lock.unlock();
        return differ;
    }

    /**
     * Reads the database, not the cached list; a DAO failure returns null.
     */
    public List<TaskDetail> getTasksByCategory(int category) {
        List<TaskDetail> finished = null;
        this.lock.lock();

        try {
            finished = this.taskDb.getByCategory(category);
        } catch (Exception e) {
        }

        this.lock.unlock();
        return finished;
    }

    /**
     * Reads sub-items from the database; a DAO failure returns null.
     */
    public List<TaskSubItemDetail> getSubItems(long taskId) {
        List<TaskSubItemDetail> detailList = null;
        this.lock.lock();

        try {
            detailList = this.subItemDb.queryByTaskId(taskId);
        } catch (Exception e) {
        }

        this.lock.unlock();
        return detailList != null ? detailList : null;
    }

    @Override
    public int cancelAllTasks() {
        Logger.info(LogModule.alone, "cancelAllTask called");
        this.stopped = true;
        this.taskEngine.cancel();
        this.autoRetryHelper.stopAutoRetry();
        this.autoRetryHelper.resetAutoRetryTime();
        this.clearTasks();
        return 0;
    }

    /**
     * Deletes every task, sub-item and queue-type row and resets the category; history is kept.
     */
    public void clearTasks() {
        this.lock.lock();
        if (this.taskList != null) {
            this.taskList.clear();
        }

        if (this.taskMap != null) {
            this.taskMap.clear();
        }

        try {
            this.taskDb.deleteAll();
            this.subItemDb.deleteAll();
            this.queueDb.deleteAll();
        } catch (Exception e) {
        }

        this.category = 0;
        this.lock.unlock();
    }

    @Override
    public int pauseAllTasks() {
        return this.pauseTasks(false);
    }

    /**
     * setting true marks an automatic pause, false a manual one. Cached tasks of status 1 get
     * their task type set first, then the database, then the engine is paused outside the lock and
     * its result returned.
     */
    public int pauseTasks(boolean setting) {

        Logger.info(LogModule.alone, "pauseAllTask called autoPause = " + setting);
        this.stopped = true;

        this.lock.lock();
        this.updateRunningStatus(setting);
        try {
            this.taskDb.updateRunStatusByFinish(setting);
        } catch (Exception e) {
        }

        this.lock.unlock();
        return this.taskEngine.pause(setting);
    }

    /**
     * Returns -1 without inserting while stopped. The taskId argument is stored as total bytes and
     * taskStatus as occasion; if the insert fails the task is still cached under id -1.
     */
    public long addTask(int taskType, String keyword, int taskStatus, long taskId,
                        boolean autoRetry) {
        if (this.stopped) {

            Logger.warn(LogModule.alone, "addTask while mIsStop==true");
            return -1;
        }

        this.lock.lock();
        TaskDetail detail = this.buildTask(taskType, keyword, taskStatus, taskId, autoRetry);
        long taskIdk = detail.getTaskId();
        this.taskMap.put(taskIdk, detail);
        this.taskList.add(detail);
        this.lock.unlock();

        Logger.debug(LogModule.alone, "addTask categoryId = " + taskType);
        return taskIdk;
    }

    /**
     * Null or empty input yields a new empty string, so stored titles are never null.
     */
    private String nonNullString(String source) {
        return TextUtils.isEmpty((source)) ? new String() : source;
    }

    /**
     * Builds one task per item, inserts them in one call and caches only rows with an id above -1.
     * Example: returned ids {10, -1, 12} cache tasks 10 and 12 and return all three ids.
     */
    public long[] addTasks(int status, List<TransferItem> itemKeys, boolean autoRetry) {
        List<TaskDetail> taskList = new ArrayList<TaskDetail>();

        this.lock.lock();
        try {
        for (TransferItem key : itemKeys) {
            TaskDetail taskDetail = new TaskDetail();
            taskDetail.setCategoryId(status);
            taskDetail.setTitle(nonNullString(key.getPath()));
            taskDetail.setFileCount(autoRetry ? 1 : 2);
            taskDetail.setStatus(1);
            taskDetail.setTaskType(1);
            taskDetail.setTotalBytes(key.getSize());
            taskDetail.setOccasion(1);
            taskList.add(taskDetail);
        }

        long[] taskIds = this.taskDb.insertAll(taskList);
        for (int index = 0; index < taskIds.length; index++) {
            if(taskIds[index] > -1) {
                taskList.get(index).setTaskId(taskIds[index]);
                this.taskMap.put(taskIds[index], taskList.get(index));
                this.taskList.add(taskList.get(index));
            }
        }

            return taskIds;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Inserts the task and gives it the returned row id, or -1 when the insert throws.
     */
    private TaskDetail buildTask(int taskType, String keyword, int taskStatus, long taskId,
                                 boolean autoRetry) {
        TaskDetail taskDetail = new TaskDetail();
        taskDetail.setCategoryId(taskType);
        taskDetail.setTitle(keyword);
        taskDetail.setFileCount(autoRetry ? 1 : 2);
        taskDetail.setStatus(1);
        taskDetail.setTaskType(1);
        taskDetail.setTotalBytes(taskId);
        taskDetail.setOccasion(taskStatus);
        long taskIdk = -1;
        try {
            taskIdk = this.taskDb.insert4(taskDetail);
        } catch (Exception e) {
        }
        taskDetail.setTaskId(taskIdk);
        return taskDetail;
    }

    /**
     * Sub-items are stored only when the task is cached, and the task is then marked finished; the
     * result is false in every case.
     */
    public boolean setTaskSubItems(long taskId, List<TaskSubItemDetail> detailList) {
        this.lock.lock();
        TaskDetail task = this.taskMap.get(taskId);
        if (task != null) {
            task.setFinished(true);

            try {
                this.subItemDb.insertAll(detailList);
            } catch (Exception e) {
            }
        }
        this.lock.unlock();
        return false;
    }

    /**
     * Each item's item id is used as its task id; items whose task is not cached are removed from
     * the caller's list, so that list must support Iterator.remove.
     */
    public boolean updateSubItems(List<TaskSubItemDetail> detailList) {
        this.lock.lock();
        for (Iterator<TaskSubItemDetail> it = detailList.iterator(); it.hasNext(); ) {
            TaskSubItemDetail item = it.next();
            long taskId = item.getItemId();
            TaskDetail task = this.taskMap.get(taskId);
            if (task != null) {
                task.setFinished(true);
            } else {
                it.remove();
            }
        }

        try {
            this.subItemDb.insertAll(detailList);
        } catch (Exception e) {
        }
        this.lock.unlock();
        return false;
    }

    /**
     * Deletes the task's sub-item stored under the given title as its key.
     */
    public void setTaskPath(long taskId, String title) {
        this.lock.lock();
        try {
            this.subItemDb.deleteByKey(taskId, title);
        } catch (Exception e) {
        }
        this.lock.unlock();
    }

    /**
     * Changes only the cached task's status; the caller writes the database.
     */
    private void setTaskCategory(long taskId, int status) {
        TaskDetail task = this.taskMap.get(taskId);
        if (task != null) {
            task.setStatus(status);
        }
    }

    /**
     * Changes only the cached task's task type; the caller writes the database.
     */
    private void setTaskStatus(long taskId, int taskType) {
        TaskDetail task = this.taskMap.get(taskId);
        if (task != null)
            task.setTaskType(taskType);
    }

    /**
     * Matches tasks by status and writes their task type; with a null list nothing changes.
     */
    private void setStatusByCategory(int categoryId, int status) {
        if (this.taskList != null) {
            for (TaskDetail taskDetail : this.taskList) {
                if (categoryId == taskDetail.getStatus()) {
                    taskDetail.setTaskType(status);
                }
            }
        }
    }

    /**
     * Changes cached tasks only; pauseTasks writes the database afterwards.
     */
    private void updateRunningStatus(boolean autoPause) {
        // Auto pause marks running tasks with taskType 4 and manual pause with 3. isFirstTaskPaused
        // and countTaskStatus depend on these two values.
        int taskType = autoPause ? 4 : 3;
        this.setStatusByCategory(1, taskType);
    }

    public long getTaskId(int categoryId, String title) {
        TaskDetail detail = this.findTaskDetail(categoryId, title);
        return detail != null ? detail.getTaskId() : -1;
    }

    /**
     * Returns the first task in list order whose category and title both match, or null; title
     * must not be null.
     */
    private TaskDetail findTaskDetail(int categoryId, String title) {
        TaskDetail detail = null;
        this.lock.lock();

        for (int index = 0; index < this.taskList.size(); index++) {
            TaskDetail candidate = this.taskList.get(index);
            if (categoryId != candidate.getCategoryId()
                    || !title.equals(candidate.getTitle()))
                continue;
            detail = candidate;
            break;
        }

        this.lock.unlock();
        return detail;
    }

    /**
     * massMode picks pending tasks, otherwise unfinished ones, for the category; returns the paths
     * of their sub-items whose item status is not 4.
     */
    public List<String> getTaskNames(int type, boolean massMode) {
        final List<String> nameList = new ArrayList<String>();
        List<TaskDetail> taskList = new ArrayList<TaskDetail>();
        List<TaskSubItemDetail> detailList = null;

        this.lock.lock();

        try {
            taskList = massMode ? this.taskDb.getPendingByCategory(type) : this.taskDb.getUnfinishedByCategory(type);
        } catch (Exception e) {
        }

        for (TaskDetail detail : taskList) {
            try {
                detailList = this.subItemDb.queryTaskDetails(detail.getTaskId());
            } catch (Exception e) {
            }

            if (detailList == null)
                continue;

            for (TaskSubItemDetail itemKey : detailList) {
                if (4 == itemKey.getItemStatus())
                    continue;
                nameList.add(itemKey.getItemPath());
            }
        }

        this.lock.unlock();
        return nameList;
    }

    /**
     * Same path collection as getTaskNames, but over the category's finished tasks.
     */
    public List<String> getFailedTaskNames(int type) {
        List<String> nameList = new ArrayList<String>();
        List<TaskDetail> taskList = new ArrayList<TaskDetail>();
        List<TaskSubItemDetail> detailList = null;


        this.lock.lock();

        try {
            taskList = this.taskDb.getFinishedByCategory(type);
        } catch (Exception e) {
        }

        for (TaskDetail detail : taskList) {
            try {
                detailList = this.subItemDb.queryTaskDetails(detail.getTaskId());
            } catch (Exception e) {
            }

            if (detailList == null)
                continue;

            for (TaskSubItemDetail itemKey : detailList) {
                if (4 == itemKey.getItemStatus())
                    continue;
                nameList.add(itemKey.getItemPath());
            }
        }

        this.lock.unlock();
        return nameList;
    }

    /**
     * Result index 0 sums sub-item counts and index 1 sums total sizes. Example: summaries of 3
     * items/300 bytes and 2 items/50 bytes give {5, 350}.
     */
    public long[] getTaskSizes(int category, boolean massMode) {
        long[] taskSize = new long[2];
        List<TaskDetail> taskList = new ArrayList<TaskDetail>();
        SubTaskSummary summary = null;

        this.lock.lock();

        try {
            taskList = massMode ? this.taskDb.getPendingByCategory(category) : this.taskDb.getUnfinishedByCategory(category);
        } catch (Exception e) {
        }

        for (TaskDetail detail : taskList) {
            summary = null;
            try {
                summary = this.subItemDb.getSummary(detail.getTaskId());
            } catch (Exception e) {
            }

            if (summary != null) {
                taskSize[0] += summary.count;
                taskSize[1] += summary.totalSize;
            }
        }

        this.lock.unlock();
        return taskSize;
    }

    /**
     * Same totals as getTaskSizes, taken over the category's finished tasks.
     */
    public long[] getCategorySizes(int category) {
        long[] taskSize = new long[2];
        List<TaskDetail> taskList = new ArrayList<TaskDetail>();
        SubTaskSummary summary = null;

        this.lock.lock();

        try {
            taskList = this.taskDb.getFinishedByCategory(category);
        } catch (Exception e) {
        }

        for (TaskDetail detail : taskList) {
            try {
                summary = this.subItemDb.getSummary(detail.getTaskId());
            } catch (Exception e) {
            }

            if (summary != null) {
                taskSize[0] += summary.count;
                taskSize[1] += summary.totalSize;
            }
        }

        this.lock.unlock();
        return taskSize;
    }

    /**
     * Returns true only when the id was in the cached list; the map entry and database rows are
     * deleted either way.
     */
    public boolean removeTask(long taskId) {
        boolean error = false;
        this.lock.lock();

        int i = 0;
        for (; i < this.taskList.size(); ++i) {
            if (taskId != this.taskList.get(i).getTaskId()) {
                continue;
            }

            this.taskList.remove(i);
            error = true;
            break;
        }

        this.taskMap.delete(taskId);
        try {
            this.taskDb.deleteById(taskId);
            this.subItemDb.deleteByTaskId(taskId);
        } catch (Exception e) {
        }

        this.lock.unlock();
        return error;
    }

    /**
     * Same lookup as getTaskId, but the lock is released in a finally block even when the loop
     * returns early.
     */
    public long findTaskId(int categoryId, String category) {
        long taskId;
        this.lock.lock();
        try {
        for (TaskDetail task : this.taskList) {
            if (categoryId != task.getCategoryId()
                    || !category.equals(task.getTitle()))
                continue;
            taskId = task.getTaskId();
            return taskId;
        }

        taskId = -1;
        return taskId;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public int getHistoryCount() {
        int numberCount = 0;

        try {
            numberCount = this.historyDb.count();
        } catch (Exception e) {
        }

        return numberCount;
    }

    @Override
    public List<TaskHistoryItem> getHistory(int start, int maxCount) {
        this.lock.lock();
        List<TaskHistoryItem> historyItemList = CollectionUtils.page(this.historyList, start, maxCount);
        this.lock.unlock();
        return historyItemList;
    }

    @Override
    public boolean deleteHistory(List taskIds) {
        boolean deleted = false;
        this.lock.lock();

        try {
            deleted = this.historyDb.deleteByIds(taskIds);
        } catch (Exception e) {
        }

        if (deleted) {
            this.removeHistoryItems(taskIds);
        }

        this.lock.unlock();
        return deleted;
    }

    /**
     * Removes every cached history item whose task id appears in the list; an empty list on either
     * side leaves it unchanged.
     */
    private void removeHistoryItems(List<Long> taskIdList) {
        if (!CollectionUtils.isEmpty(this.historyList) && !CollectionUtils.isEmpty(taskIdList)) {
            Iterator<TaskHistoryItem> iterator = this.historyList.iterator();

            while (iterator.hasNext()) {
                TaskHistoryItem historyItem = iterator.next();
                if (taskIdList.contains(historyItem.getTaskId())) {
                    iterator.remove();
                }
            }
        }

    }

    public int getUnusedStatus() {
        return 0;
    }

    /**
     * Returns -1 while stopped. Sets task type 2 in memory and the database, then marks the task's
     * sub-items 3 in backup mode or 2 otherwise.
     */
    public int pauseTask(long taskId) {
        if (this.stopped) {
            return -1;
        }

        this.lock.lock();

        try {
            this.setTaskStatus(taskId, 2);
            this.taskDb.updateStatusRun(taskId, 2);

            if (this.backupMode) {
                this.subItemDb.updateStatus(taskId, 3);
            } else {
                this.subItemDb.updateStatus(taskId, 2);
            }
        } catch (Exception e) {
        }

        this.lock.unlock();
        return 0;
    }

    /**
     * Returns -1 while stopped. Writes the sub-item status only, with the same mode-based values
     * as pauseTask; the task's task type is left unchanged.
     */
    public int resumeTask(long taskId) {
        if (this.stopped) {
            return -1;
        }

        this.lock.lock();

        try {
            if (this.backupMode) {
                this.subItemDb.updateStatus(taskId, 3);
            } else {
                this.subItemDb.updateStatus(taskId, 2);
            }
        } catch (Exception e) {
        }
        this.lock.unlock();
        return 0;
    }

    /**
     * Writes the progress to the task's sub-item rows only; cached tasks are not updated.
     */
    public int setTaskProgress(long taskId, TaskStatus status) {
        this.lock.lock();
        try {
            this.subItemDb.updateProgress(taskId, status);
        } catch (Exception e) {
        }
        this.lock.unlock();
        return 0;
    }

    /**
     * Sets the given status on the sub-items whose keys are in the array.
     */
    public int setTaskPaths(long taskId, String[] path, int value) {
        this.lock.lock();
        try {
            this.subItemDb.updateStatusForKeys(taskId, path, value);
        } catch (Exception e) {
        }
        this.lock.unlock();
        return 0;
    }

    /**
     * Rejected only when stopped and type is negative. Type 0 sets sub-item status 4, any other
     * value 5; example: while stopped, type 3 still writes 5.
     */
    public int setTaskResult(long taskId, int type) {
        int success;
        if (this.stopped && type < 0) {
            success = -1;
        } else {
            this.lock.lock();

            try {
                if (type == 0) {
                    this.subItemDb.updateStatus(taskId, 4);
                } else {
                    this.subItemDb.updateStatus(taskId, 5);
                }
            } catch (Exception e) {
            }

            this.lock.unlock();
            success = 0;
        }

        return success;
    }

    /**
     * Changes the database only; cached tasks keep their fields.
     */
    public void clearCategory(int category) {
        this.lock.lock();
        this.taskDb.markCategoryAsCancelled(category);
        this.lock.unlock();
    }

    /**
     * Writes the task type to the cached task and the database under one lock.
     */
    public void setTaskStatusFlag(long taskId, int taskType) {
        this.lock.lock();
        this.setTaskStatus(taskId, taskType);
        this.taskDb.updateStatusRun(taskId, taskType);
        this.lock.unlock();
    }

    /**
     * Rejected while stopped if reason is negative or from is positive. addHistory runs before any
     * sub-item deletion because it reads the task and its sub-items from the database.
     */
    public int finishTask(long taskId, int noticeMode, int from, int reason) {
        int success;
        if (this.stopped && (reason < 0 || from > 0)) {
            success = -1;
        } else {
            this.lock.lock();

            try {
                // Reason 0 drops the task entirely after recording history type 5; otherwise the
                // task stays as status 6 with run status 7, and only its sub-items of status 4 are
                // deleted.
                if (reason == 0) {
                    this.taskMap.delete(taskId);
                    this.removeTaskById(taskId);
                    this.addHistory(taskId, noticeMode, 5);
                    this.taskDb.deleteById(taskId);
                    this.subItemDb.deleteByTaskId(taskId);
                } else {
                    this.setTaskCategory(taskId, 6);
                    this.taskDb.updateStatusFinish(taskId, 6);
                    this.taskDb.updateStatusRun(taskId, 7);
                    this.addHistory(taskId, noticeMode, 6);
                    this.subItemDb.deleteByStatus(taskId, 4);
                }
            } catch (Exception e) {
            }

            this.lock.unlock();
            success = 0;
        }

        return success;
    }

    /**
     * The result goes to the backup or restore slot by mode; a retry starts only when this run was
     * not itself a retry and the result calls for one.
     */
    public int saveResult(int result) {
        if (this.backupMode) {
            this.autoRetryHelper.saveBackupResult(result);
        } else {
            this.autoRetryHelper.saveRestoreResult(result);
        }

        this.autoRetryHelper.updateWorkingStatus();
        if (!this.autoRetrying && shouldAutoRetry(result)) {
            this.autoRetryHelper.resetAutoRetryTime();
            this.autoRetryHelper.startAutoRetry();
        }
        return 0;
    }

    // results that are not one of the listed normalized codes trigger an automatic retry
    public static boolean shouldAutoRetry(int value) {
        // Example: a result normalizing to 0, 1, 4, 8, 64 or 512 returns false; any other
        // normalized code returns true.
        int errorCode = PhotoFlagUtils.normalizeFlag(value);
        return errorCode != 0 && errorCode != 4 && errorCode != 8 && errorCode != 64 && errorCode != 1 && errorCode != 512;
    }

    /**
     * Same key-based sub-item deletion as setTaskPath.
     */
    public void removeSubItem(long taskId, String key) {
        this.lock.lock();
        try {
            this.subItemDb.deleteByKey(taskId, key);
        } catch (Exception e) {
        }
        this.lock.unlock();
    }

    public boolean isResumed() {
        return this.resumed;
    }

    public boolean isAutoRetrying() {
        return this.autoRetrying;
    }

    /**
     * Takes no lock; its caller finishTask holds it. Removes only the first match.
     */
    private void removeTaskById(long taskId) {
        for (int index = 0; index < this.taskList.size(); ++index) {
            if (taskId != this.taskList.get(index).getTaskId())
                continue;
            this.taskList.remove(index);
            break;
        }
    }

    @Override
    public long getRemainingSize() {
        return this.getTotalSizeLocked();
    }

    /**
     * Reads the remaining size from the sub-item table; a failure gives 0.
     */
    public long getTotalSizeLocked() {
        long size = 0;
        this.lock.lock();
        try {
            size = this.subItemDb.getTotalRemainingSize();
        } catch (Exception e) {
        }
        this.lock.unlock();
        return size;
    }

    @Override
    public boolean isBusy() {
        this.lock.lock();
        boolean engineBusy = this.isEngineIdle();
        this.lock.unlock();
        return engineBusy;
    }

    @Override
    public int getQueueSize() {
        return this.category;
    }

    @Override
    public TaskListStatus getListStatus() {
        TaskListStatus stats = new TaskListStatus();
        this.lock.lock();

        for (int i = 0; i < this.taskList.size(); i++) {
            TaskDetail task = this.taskList.get(i);
            countTaskStatus(task, stats);
        }

        this.lock.unlock();
        return stats;
    }

    @Override
    public boolean isFirstTaskPaused(boolean autoPause) {
        this.lock.lock();
        boolean success;
        if (this.taskList != null && this.taskList.size() > 0) {
            TaskDetail task = this.taskList.get(0);
            int taskType = task.getTaskType();
            // Only the first task is checked: true when it is paused by hand (3) and autoPause is
            // false, or paused automatically (4) and autoPause is true.
            if (!autoPause && taskType == 3) {
                success = true;
            } else if (autoPause && taskType == 4) {
                success = true;
            } else {
                success = false;
            }
        } else {
            // A null or empty list counts as not paused.
            success = false;
        }
        this.lock.unlock();
        return success;
    }

    @Override
    public boolean isTaskRunning(int categoryId) {
        this.lock.lock();
        boolean taskRunning = false;
        if (this.taskList != null && this.taskList.size() > 0) {
            for (TaskDetail taskDetail : this.taskList) {
                if (taskDetail.getCategoryId() == categoryId) {
                    taskRunning = true;
                    break;
                }
            }
        }
        this.lock.unlock();
        return taskRunning;
    }

    /**
     * Status 5 is skipped, status 6 counts failed, task type 3 or 4 paused, 2 stopped; otherwise
     * status 1 counts waiting and any other status failed. Example: status 1 with type 4 is
     * paused; status 2 with type 1 is failed.
     */
    public static void countTaskStatus(TaskDetail task, TaskListStatus stats) {
        int status = task.getStatus();
        int taskType = task.getTaskType();
        if (5 == status) {
            return;
        }
        if (6 == status) {
            stats.setFailedCount(1 + stats.getFailedCount());
            return;
        }
        if ((4 == taskType) || (3 == taskType)) {

            stats.setPausedCount(1 + stats.getPausedCount());
        } else if (2 == taskType) {

            stats.setStoppedCount(1 + stats.getStoppedCount());
        } else {
            if (1 == status) {
                stats.setWaitingCount(1 + stats.getWaitingCount());
            } else {
                stats.setFailedCount(1 + stats.getFailedCount());
            }

            return;
        }
    }

    /**
     * True when the first operate type is 1 or the read throws, since the default stays 1.
     */
    private boolean isEngineIdle() {
        boolean engineIdle = true;
        int operateType = 1;
        try {
            operateType = this.taskDb.getFirstOperateType();
        } catch (Exception e) {
        }
        if (operateType != 1) {
            engineIdle = false;
        }
        return engineIdle;
    }

    public boolean isBackup() {
        return this.backupMode;
    }

    /**
     * Takes no lock; callers hold it. Reads from the database, so it must precede the task's
     * deletion; special-type tasks skip history when type is 6, and a task with no sub-items
     * records nothing.
     */
    private void addHistory(long taskId, int errorCode, int type) {
        TaskDetail task = this.taskDb.getById(taskId);
        if (task == null) {
            Logger.warn(LogModule.alone, "KTaskManager:addTaskHistory. 任务对应项目为空:" + taskId);
            return;
        }

        if (!TypeFilter.isSpecialType(task.getCategoryId()) || type != 6) {
            List<TaskSubItemDetail> taskDetailList = this.subItemDb.queryByTaskId(task.getTaskId());
            if (CollectionUtils.isEmpty(taskDetailList)) {

                Logger.warn(LogModule.alone, "KTaskManager:addTaskHistory. 任务对应详细项目为空:" + task.getTaskId());
                return;
            }

            TaskHistoryItem taskHistoryItem = this.buildHistoryItem(task, errorCode, taskDetailList);

            if (taskHistoryItem != null) {
                // The new row id is cast to int and stored as the item's file count; the item goes
                // first in the cached list.
                int historyItemId = (int) this.historyDb.add(taskHistoryItem);
                taskHistoryItem.setFileCount(historyItemId);
                this.historyList.add(0, taskHistoryItem);
            }
        }
    }

    /**
     * Returns null when no history should be written. A special-type task needs exactly one
     * sub-item and records its transferred bytes and path; any other task with errorCode 0 is
     * skipped.
     */
    private TaskHistoryItem buildHistoryItem(TaskDetail task, int errorCode, List<TaskSubItemDetail> taskDetailList) {
        TaskHistoryItem historyItem = null;
        TaskHistoryItem item = new TaskHistoryItem();
        item.setEndTime(System.currentTimeMillis());
        item.setFileCount(task.getFileCount());
        item.setTaskType(task.getCategoryId());
        if (TypeFilter.isSpecialType(task.getCategoryId())) {
            if (taskDetailList.size() != 1) {
                Logger.warn(LogModule.alone, "KTaskManager:addTaskHistory. 大文件任务对应详细项目数有误size:" + taskDetailList.size());
                return historyItem;
            }

            TaskSubItemDetail detail = taskDetailList.get(0);
            item.setStartTime(detail.getTransferredBytes());
            item.setStatus(1);
            item.setErrorMessage(detail.getItemPath());
        } else {
            if (errorCode == 0) {
                return historyItem;
            }

            // Sums transferred bytes only for sub-items of status 4. Example: status-4 items of
            // 100 and 200 bytes plus a status-5 item of 50 give 300.
            long totalSize = 0;
            for(TaskSubItemDetail detail : taskDetailList) {
                totalSize = detail.getItemStatus() == 4 ?
                        totalSize + detail.getTransferredBytes() : totalSize;
            }
            if (!CollectionUtils.isEmpty(taskDetailList)) {

                Logger.info(LogModule.alone, "totalCount = " + errorCode + " totalSize = "
                        + totalSize + " subtask status = " + taskDetailList.get(0).getItemStatus() + " subitemSize = "
                        + taskDetailList.get(0).getTransferredBytes());
            }

            item.setStatus(errorCode);
            item.setStartTime(totalSize);
        }

        historyItem = item;
        return historyItem;
    }

    @Override
    public int getPoolSize() {
        return this.taskEngine.retry();
    }

    @Override
    public int getActiveCount() {
        return this.taskEngine.stopService();
    }

    @Override
    public Future<?> submit(Runnable task) {
        return this.taskEngine.submitTask(task);
    }

    @Override
    public int createTask(boolean backupMode, int taskType, int uploadMode, boolean off) {
        this.stopped = false;
        boolean engineBusy = this.isEngineBusy();
        this.autoRetryHelper.stopAutoRetry();
        if (!engineBusy) {
            if (this.countTasks(false) > 0) {
                return 0;
            }

            if (this.countTasks(true) > 0) {
                this.clearTasks();
            }
        }

        this.lock.lock();
        this.taskListPreparing = true;
        this.resumed = false;
        this.autoRetrying = false;
        if (backupMode) {
            this.backupMode = true;
        } else {
            this.backupMode = false;
        }
        // The category is cached and persisted so getQueueSize and a later loadTasks see the same
        // value.
        this.category = taskType;
        this.queueDb.setType(taskType);
        this.lock.unlock();
        int backupSuccess;
        if (this.backupMode) {
            // Type -2 uses the CODE_7 policy; the last flag is true for every upload mode except
            // 2.
            int policy = taskType == -2 ? NotifyPolicy.CODE_7 : NotifyPolicy.CODE_NONE;
            boolean flag = uploadMode != 2;
            backupSuccess = this.taskEngine.startBackupFull(taskType, false, false, false, false, false, policy, off, flag);
        } else {
            // Restore maps the upload mode and type to a network type for the engine.
            int networkType = NetworkTypeMapper.mapNetworkType(uploadMode, taskType);
            backupSuccess = this.taskEngine.restore(taskType, false, false, false, networkType);
        }
        return backupSuccess;
    }

    @Override
    public int resumeAllTasks(boolean off) {
        return this.resumePausedTask(false, off);
    }

    /**
     * Returns -1 while the engine is busy. Uses the saved mode and category rather than
     * parameters, and marks the run as resumed so isResumed reports it.
     */
    public int resumePausedTask(boolean autoResume, boolean enabled) {
        if (this.isEngineBusy()) {
            return -1;
        }

        Logger.info(LogModule.alone, "resumePausedTask task~~~ autoResume=" + autoResume);
        this.stopped = false;
        this.autoRetryHelper.stopAutoRetry();
        this.lock.lock();
        boolean backupMode = this.backupMode;
        this.taskListPreparing = true;
        this.resumed = true;
        this.autoRetrying = false;
        this.lock.unlock();
        int backupSuccess;

        if (backupMode) {
            int policy = this.category == -2 ? NotifyPolicy.CODE_7 : NotifyPolicy.CODE_NONE;
            backupSuccess = this.taskEngine.startBackup(0, true, false, autoResume, false, false, policy, enabled);
        } else {
            backupSuccess = this.taskEngine.restore(0, true, false, autoResume, 0);
        }
        return backupSuccess;
    }

    @Override
    public int retryErrorTasks(boolean off) {
        return this.retryErrorTask(false, off);
    }

    /**
     * Returns -1 while the engine is busy. Sets autoRetrying so saveResult does not chain another
     * retry off this run's result.
     */
    public int retryErrorTask(boolean off, boolean enabled) {
        if (this.isEngineBusy()) {
            return -1;
        }

        Logger.info(LogModule.alone, "retryErrorTask task~~~ autoRetry=" + off);
        this.stopped = false;
        this.lock.lock();
        boolean backupMode = this.backupMode;
        this.taskListPreparing = true;
        this.resumed = false;
        this.autoRetrying = true;
        this.lock.unlock();
        int backupSuccess;
        if (backupMode) {
            backupSuccess = this.taskEngine.startBackup(0, false, true, false, false, false, NotifyPolicy.CODE_NONE, enabled);
        } else {
            backupSuccess = this.taskEngine.restore(0, false, true, false, 0);
        }
        return backupSuccess;
    }

    /**
     * Always runs as a backup; the reason is passed as the notify policy, and the fifth engine
     * flag is false only for CODE_7.
     */
    public int startBackground(int from, boolean off, int reason, boolean retry) {
        Logger.info(LogModule.antitheft, "backgroundBackup task~~~ generateTask=" + off);
        this.stopped = false;
        this.lock.lock();
        this.backupMode = true;
        this.resumed = false;
        this.autoRetrying = false;
        boolean backupSuccess = NotifyPolicy.CODE_7 != reason;
        this.lock.unlock();

        return this.taskEngine.startBackup(from, false, false, false, backupSuccess, off, reason, retry);
    }

    @Override
    public int getTaskState(int categoryId) {
        int taskType = 0;
        this.lock.lock();
        try {
            List<TaskDetail> taskList = this.taskDb.getByCategory(categoryId);
            if (taskList == null || taskList.size() == 0) {
                this.lock.unlock();
                return taskType;
            }

            Logger.info(LogModule.alone, " task categoryId = " + categoryId + " task size = " + taskList.size());
            // For category 12, the first task in list order with type 2, 4, 3 or 1 decides; 7 only
            // if every task has 7. Example: {7, 3} gives 3, {7, 7} gives 7, {7, 5} gives 0.
            if (12 == categoryId) {
                taskType = 0;
                int count = 0;

                for (TaskDetail task : taskList) {
                    if (2 == task.getTaskType()) {
                        taskType = 2;
                        break;
                    }

                    if (4 == task.getTaskType()) {
                        taskType = 4;
                        break;
                    }

                    if (3 == task.getTaskType()) {
                        taskType = 3;
                        break;
                    }

                    if (1 == task.getTaskType()) {
                        taskType = 1;
                        break;
                    }

                    if (7 == task.getTaskType()) {
                        count++;
                    }
                }

                if (count == taskList.size()) {
                    taskType = 7;
                }
            } else {
                // Other categories take the task type of the first returned task.
                taskType = taskList.get(0).getTaskType();
            }
        } catch (Exception e) {
        }

        this.lock.unlock();

        Logger.info(LogModule.alone, " task status = " + taskType);
        return taskType;
    }
}
