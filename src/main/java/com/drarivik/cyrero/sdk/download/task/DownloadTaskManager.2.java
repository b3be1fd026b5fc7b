package com.drarivik.cyrero.sdk.download.task;

import android.content.Context;
import android.util.SparseArray;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.task.ProgressReporter;
import com.drarivik.cyrero.sdk.task.TaskHandle;
import com.drarivik.cyrero.sdk.net.task.TaskManager;
import com.drarivik.cyrero.sdk.transfer.TransferTask;
import com.drarivik.user.core.common.util.StringUtils;
import com.drarivik.cyrero.sdk.user.ThreadPools;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 下载子任务管理。
 */
public class DownloadTaskManager implements BlockListener, TaskManager {

    private TaskDao taskManager;  // 任务（总任务和子任务）管理
    private BlockTable blockDao;  // 数据块管理
    private Context context;      // 上下文
    /**
     * Stamped as the type on every task and block this manager creates.
     */
    private final int ownerId;       // 任务分类ID

    // 基本数据容器
    private SparseArray<TaskItem> tasks;                        // 任务容器
    /**
     * Per task, its blocks in request order, numbered from 1.
     */
    private SparseArray<List<BlockRecord>> blocksByTask;    // 批任务数据块
    private SparseArray<ProgressReporter> listeners;               // 批任务监听器
    // 子任务下载
    private SparseArray<List<Future<TransferWorker>>> futuresByTask; // 任务异步线程Futures
    /**
     * Bytes received per task. It is seeded only by a successful addTask, so onTransfer ignores
     * any other id.
     */
    private SparseArray<Long> downloadedBytes;                  // 子任务下载大小已发送UI的数量

    /**
     * Built in init with size argument 3. Every block worker of every task shares it.
     */
    private ThreadPoolExecutor executor;

    /**
     * Calls init, so a later explicit init replaces every container and drops all tasks held so
     * far.
     */
    public DownloadTaskManager(Context context, int ownerId) {
        // 基本数据
        this.taskManager = null;
        this.context = null;

        this.tasks = null;
        this.blocksByTask = null;
        this.listeners = null;
        this.futuresByTask = null;
        this.downloadedBytes = null;

        this.executor = null;

        this.context = context;
        this.ownerId = ownerId;
        init();
    }

    /**
     * 初始化
     *
     * @return 0
     */
    public synchronized int init() {
        this.taskManager = new TaskDao(context);
        this.blockDao = new BlockTable(context);

        this.tasks = new SparseArray<TaskItem>(); // 任务容器
        this.blocksByTask = new SparseArray<List<BlockRecord>>();
        this.listeners = new SparseArray<ProgressReporter>();  // 监听器容器
        this.downloadedBytes = new SparseArray<Long>();
        this.futuresByTask = new SparseArray<List<Future<TransferWorker>>>();

        this.executor = (ThreadPoolExecutor) ThreadPools.newPool(3);

        return 0;
    }

    @Override
    public TaskHandle currentHandle() {
        // A fresh TaskRequest on every call; the caller fills it in before execute.
        return new TaskRequest();
    }

    /**
     * 启动任务
     *
     * @param handle   任务描述
     * @param listener 进度监听器
     * @return int task ID, fail return -1
     */
    @Override
    public int execute(TaskHandle handle, ProgressReporter listener) {
        // The cast sits outside the try, so a handle of another type throws ClassCastException to
        // the caller.
        TaskRequest request = (TaskRequest) handle;
        int taskId = -1;

        // Only md5 and source are checked here; addTask also rejects empty blocks and a zero size.
        if (StringUtils.isEmpty(request.fileMd5)
                || StringUtils.isEmpty(request.fileSrc)) {
            Logger.log(LogModule.backup,
                    "startNewTask parmeter error");
            return -1;
        }

        try {
            // Only a positive id is started. If the start fails, -1 is returned, but the task
            // record made by addTask remains.
            taskId = addTask(handle, listener);
            // 启动任务
            if (taskId > 0) {
                if (startTaskById(taskId) < 0) {
                    taskId = -1;
                }
            }
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Logger.log(LogModule.backup,
                        "startNewTask===>Exception: " + e.getMessage());
            }
            taskId = -1;
        }

        return taskId;
    }

    /**
     * 创建一个新任务（仅保存数据，明确调用时才开始任务）
     *
     * @param handle   任务描述
     * @param listener 进度监听器
     * @return 任务ID，失败返回-1
     */
    public synchronized int addTask(TaskHandle handle, ProgressReporter listener) {
        TaskRequest request = (TaskRequest) handle;
        // request.blocks must not be null; size() runs outside the try.
        if (StringUtils.isEmpty(request.fileMd5)
                || request.blocks.size() == 0
                || StringUtils.isEmpty(request.fileSrc)
                || request.fileSize == (long) 0) {
            Logger.log(LogModule.backup,
                    "addTask parmeter error");
            return -1;
        }

        int taskId = -1;

        TaskItem item = new TaskItem();
        item.setMd5(request.fileMd5);
        item.setFileSize(request.fileSize);
        item.setBlockCount((long) request.blocks.size());
        item.setTransferredSize((long) 0);
        item.setFileSrc(request.fileSrc);
        // The row is inserted with status 3, the same value cancel writes. Only the in-memory copy
        // moves to 1 once the id is known, which lets onStart move it to 2.
        item.setTaskStatus(3);
        item.setType(ownerId);
        item.setSecKey(request.secKey);
        item.setAlgorType(request.algorType);

        try {
            // An id of 0 or below registers nothing and is returned as is.
            taskId = taskManager.insertTask(item);
            if (taskId > 0) {
                item.setTaskId(taskId);
                item.setTaskStatus(1);

                // Seeded with 0 so onTransfer can accumulate from the first chunk.
                downloadedBytes.put(taskId, (long) 0);
                tasks.put(taskId, item);
                if (listener != null) {
                    listeners.put(taskId, listener);
                }

                // createBlocks returns -1 when the task already has blocks; the list is then not
                // inserted again.
                int ret = createBlocks(taskId, request.blocks);
                if (ret == 0) {
                    saveBlocksToDb(taskId);
                }
            }
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Logger.log(LogModule.backup,
                        "addTask===>Exception: " + e.getMessage());
            }
            taskId = -1;
        }

        return taskId;
    }

    /**
     * 启动任务
     *
     * @param taskId 任务ID
     * @return 成功：0；失败：-1
     */
    public int startTaskById(int taskId) {
        int ret = -1;

        TaskItem item = tasks.get(taskId);
        if (item == null) {
            return ret;
        }

        List<BlockRecord> blocks = blocksByTask.get(taskId);
        if (blocks == null || blocks.size() == 0) {
            return ret;
        }

        // Returns -1 if the blocks were already submitted and their futures are still held.
        ret = submitBlocks(taskId, blocks, item.getFileSrc());

        return ret;
    }

    /**
     * 将任务拆分生成blocks
     *
     * @param taskId 任务ID
     * @param blocks 下载数据块管理
     * @return 成功：0; 失败: -1
     */
    protected synchronized int createBlocks(int taskId, List<BlockInfo> blocks) {
        int ret = -1;
        // 初始化数据块和任务映射关系
        List<BlockRecord> blocksList = blocksByTask.get(taskId);
        // Only the first call for a task builds the list. For example, three BlockInfos become
        // blocks 1, 2 and 3.
        if (blocksList == null) {
            // 初始化顺序固定
            blocksList = new ArrayList<BlockRecord>();

            int count = 1;

            for (BlockInfo block : blocks) {
                BlockRecord blockRecord = new BlockRecord();
                blockRecord.taskId = taskId;
                blockRecord.number = count;
                blockRecord.fileOffset = block.offset;
                blockRecord.fileSize = block.size;
                // Block states: 1 not started, 2 running, 3 done, 4 aborted.
                blockRecord.finish = 1;
                blockRecord.url = block.url;
                blockRecord.type = ownerId;
                blockRecord.md5 = block.md5;

                // 将数据块映射到任务
                blocksList.add(blockRecord);
                count++;
            }
            blocksByTask.put(taskId, blocksList);
            ret = 0;
        }

        return ret;
    }

    /**
     * 把所有未完成的blocks添加到线程池。方法会检测重复提交。
     *
     * @param taskId
     * @param blocks
     * @return 成功：0; 失败：-1.
     */
    protected synchronized int submitBlocks(int taskId,
                                            List<BlockRecord> blocks, String fileDest) {

        int ret = -1;

        // 将数据块分配到线程池
        List<Future<TransferWorker>> futures = futuresByTask.get(taskId);

        // Existing futures mean the task is already running. Repeat starts return -1 until
        // cancelPendingBlocks or clearFutures removes them.
        if (futures == null) {
            TaskItem item = tasks.get(taskId);

            futures = new ArrayList<Future<TransferWorker>>();
            for (BlockRecord block : blocks) {
                // Finished blocks are skipped. The others are set to 2 before submission, so
                // isAllBlocksFinished treats them as busy even before a worker runs.
                if (block.finish != 3) {
                    block.finish = 2;
                    TransferWorker worker = new TransferWorker(
                            item, block, this);
                    futures.add(executor.submit(worker, null));
                }
            }

            // Stored even when empty, which happens when every block was already done.
            futuresByTask.put(taskId, futures);

            ret = 0;
        }

        return ret;
    }

    /**
     * 取消任务所有未完成的数据块Future并移除。
     *
     * @param taskId
     * @return 0
     */
    protected synchronized int cancelPendingBlocks(int taskId) {
        // cancel(true) interrupts running workers. Removing the entry lets startTaskById submit
        // again.
        List<Future<TransferWorker>> futures = futuresByTask.get(taskId);
        if (futures != null) {
            cancelAll(futures);
            futures.clear();
            futuresByTask.remove(taskId);
        }

        return 0;
    }

    /**
     * Drops the futures without cancelling them, so the unfinished blocks can be submitted again.
     */
    protected synchronized void clearFutures(int taskId) {
        List<Future<TransferWorker>> futures = futuresByTask.get(taskId);
        if (futures != null) {
            futures.clear();
            futuresByTask.remove(taskId);
        }
    }

    /**
     * A failing block is logged and the rest are still written. The result is 0 whenever a block
     * list exists.
     */
    protected synchronized int updateBlocksInDb(int taskId) {
        int ret = -1;

        List<BlockRecord> blocks = blocksByTask.get(taskId);

        if (blocks != null) {
            for (BlockRecord block : blocks) {
                try {
                    blockDao.replace(block);
                } catch (Exception e) {
                    if (e != null && e.getMessage() != null) {
                        Logger.log(LogModule.backup,
                                "updateBlockToDb===>Exception: " + e.getMessage());
                    }
                }
            }
            ret = 0;
        }

        return ret;
    }

    /**
     * 将任务的blocks保存到数据库
     *
     * @param taskId 任务ID
     * @return 成功： 0； 失败：-1
     */
    protected synchronized int saveBlocksToDb(int taskId) {
        // Same policy as updateBlocksInDb: per-block failures are logged, and -1 means only that
        // there is no list.
        int ret = -1;

        List<BlockRecord> blocksList = blocksByTask.get(taskId);
        if (blocksList == null) {
            return ret;
        }

        for (BlockRecord blockRecord : blocksList
                ) {
            try {
                // 将任务及其数据块保存到数据库中
                blockDao.insert(blockRecord);
            } catch (Exception e) {
                if (e != null && e.getMessage() != null) {
                    Logger.log(LogModule.backup,
                            "saveBlockToDb===>Exception: " + e.getMessage());
                }
            }
        }
        ret = 0;

        return ret;
    }

    /**
     * Returns the DAO result, or -1 for an unknown task or an exception.
     */
    protected synchronized int updateTaskInDb(int taskId) {
        TaskItem item = tasks.get(taskId);
        if (item != null) {
            try {
                return taskManager.updateTask(item);
            } catch (Exception e) {
                if (e != null && e.getMessage() != null) {
                    Logger.log(LogModule.backup,
                            "updateTaskToDb===>Exception: " + e.getMessage());
                }
            }
        }
        return -1;
    }

    protected synchronized int deleteBlocksFromDb(int taskId) {
        int ret = -1;
        try {
            ret = blockDao.deleteTask(taskId);
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Logger.log(LogModule.backup,
                        "deleteBlockFromDb===>Exception: " + e.getMessage());
            }
        }

        return ret;
    }

    protected synchronized int deleteTaskFromDb(int taskId) {
        int ret = -1;
        try {
            ret = taskManager.deleteTask(taskId);
        } catch (Exception e) {
            if (e != null && e.getMessage() != null) {
                Logger.log(LogModule.backup,
                        "deleteTaskFromDb===>Exception: " + e.getMessage());
            }
        }

        return ret;
    }

    /**
     * 取消所有数据块Future
     *
     * @param futures
     */
    public synchronized void cancelAll(List<Future<TransferWorker>> futures) {
        // Completed futures are skipped; running ones are interrupted.
        for (Future<TransferWorker> future : futures) {
            if (!future.isDone()) {
                future.cancel(true);
            }
        }
    }

    /**
     * 判断数据块是否都已被处理完毕（没有正在下载的数据块）。
     *
     * @param taskId
     * @return true if all blocks is finished. otherwise false.
     */
    public synchronized boolean isAllBlocksFinished(int taskId) {
        boolean finish = true;
        // The task must have a block list, or the loop throws NullPointerException. An empty list
        // counts as finished.
        List<BlockRecord> blocks = blocksByTask.get(taskId);

        for (BlockRecord block : blocks) {
            if (block.finish == 2) {
                finish = false;
                break;
            }
        }

        return finish;
    }

    @Override
    public synchronized int count() {
        // Ends because cancel removes the futuresByTask entry at index 0 on each pass.
        while (futuresByTask.size() > 0) {
            cancel(futuresByTask.keyAt(0));
        }
        return 0;
    }

    /**
     * 取消任务
     *
     * @param taskId
     * @return 0
     */
    @Override
    public synchronized int cancel(int taskId) {
        // 取消任务：取消数据块Future、修改任务状态并写回数据库
        cancelPendingBlocks(taskId);  // 取消子任务
        // Status 3 is cancelled. Block states are written back as they stand, including blocks
        // left at 2.
        setTaskStatus(taskId, 3);

        updateBlocksInDb(taskId);
        updateTaskInDb(taskId);

        return 0;
    }

    /**
     * 删除任务
     *
     * @param taskId
     * @return 0
     */
    @Override
    public synchronized int statusOf(int taskId) {
        // 删除任务：取消数据块Future并删除数据库记录
        cancelPendingBlocks(taskId);  // 取消子任务
        // Block rows go before the task row, after the futures are cancelled.
        deleteBlocksFromDb(taskId);
        deleteTaskFromDb(taskId);

        return 0;
    }

    /**
     * 获取任务状态
     *
     * @param taskId
     * @return 任务状态，任务不存在时返回6
     */
    public synchronized int getTaskStatus(int taskId) {
        // 6 means the task is not held in memory.
        int ret = 6;

        TaskItem taskItem = tasks.get(taskId);
        if (taskItem != null) {
            ret = taskItem.getTaskStatus();
        }

        return ret;
    }

    /**
     * 设置任务状态
     *
     * @param taskId
     */
    protected synchronized void setTaskStatus(int taskId, int status) {
        TaskItem task = tasks.get(taskId);
        if (task != null) {
            task.setTaskStatus(status);
        }
    }

    // 根据任务数据块状态更新任务状态

    /**
     * 重新统计任务状态
     *
     * @param taskId
     */
    protected synchronized void updateTaskStatusFromBlocks(int taskId) {
        List<BlockRecord> blocks = blocksByTask.get(taskId);

        if (blocks == null || blocks.size() == 0) {
            return;
        }

        // The scan stops at the first block that is not 3. With blocks [3,4,1] the task becomes 5;
        // with [3,1,4] the 1 is reached first and the status stays unchanged.
        boolean ok = true;

        // 数据块全部完成(3)时任务完成(4)；
        // 遇到中止的数据块(4)时将任务状态改为失败(5)
        for (BlockRecord block : blocks) {
            if (block.finish == 3) {
                continue;
            } else if (block.finish == 4) {
                setTaskStatus(taskId, 5);
                ok = false;
                break;
            }

            ok = false;
            break;
        }

        if (ok) {
            setTaskStatus(taskId, 4);
        }
    }

    /**
     * 任务开始Start事件
     *
     * @param taskId
     * @param code
     */
    @Override
    public synchronized void onStart(int taskId, int code) {
        // Only the move from 1 to 2 notifies the listener, so onStart fires once per task however
        // many blocks start.
        int status = getTaskStatus(taskId);
        if (status == 1) {
            setTaskStatus(taskId, 2);
            ProgressReporter listerner = listeners
                    .get(taskId);
            if (listerner != null) {
                listerner.onStart(taskId);
            }
        }
    }

    /**
     * 查找任务中指定编号的数据块
     *
     * @param taskId
     * @param blockNumber
     * @return 数据块，找不到时返回null
     */
    protected synchronized BlockRecord findBlock(int taskId, int blockNumber) {
        BlockRecord findBlock = null;
        List<BlockRecord> blocks = blocksByTask.get(taskId);
        if (blocks != null) {
            for (BlockRecord block : blocks) {
                // No break, so the last match wins. createBlocks gives unique numbers.
                if (block.number == blockNumber) {
                    findBlock = block;
                }
            }
        }

        return findBlock;
    }

    /**
     * 设置数据块完成状态并更新数据库
     *
     * @param taskId
     * @param blockNumber
     * @param status
     */
    protected synchronized void setBlockStatus(int taskId, int blockNumber, int status) {
        BlockRecord block = findBlock(taskId, blockNumber);
        if (block != null) {
            // The in-memory state changes even if the database update fails.
            block.finish = status;

            // 更新到数据库
            try {
                blockDao.updateFinish(taskId, blockNumber, status);
            } catch (Exception e) {
                if (e != null && e.getMessage() != null) {
                    Logger.log(LogModule.backup,
                            "setBlockDbItemFinishStatus===>Exception: " + e.getMessage());
                }
            }
        }
    }

    private boolean isFileComplete(int taskId) {
        boolean ret = true;
        TaskItem item = tasks.get(taskId);
        // Only algorType 1 is checked; other types count as complete. The task must be held in
        // memory.
        if (item.getAlgorType() == 1) {
            long local = item.getFileSize();
            // The length of the file at fileSrc. File.length gives 0 when the file is absent.
            long remote = new File(item.getFileSrc()).length();
            Long receive = downloadedBytes.get(taskId);
            long localEncFileSize = remote;
            long length = 0;
            if (receive != null) {
                length = receive;
            }

            // 不超过512KB时，长度按16字节对齐补齐后再比较
            if (remote <= 1024 * 512) {
                localEncFileSize = remote + 16 - remote % 16;
                local = local + 16 - local % 16;
            }

            ret = localEncFileSize == length && local == localEncFileSize;
        }
        return ret;
    }

    /**
     * 任务执行Event事件
     *
     * @param taskId
     * @param blockNumber
     * @param event
     */
    @Override
    public synchronized void onEvent(int taskId, int blockNumber, TransferTask event) {
        int status;
        int taskStatus;

        ProgressReporter listener = listeners
                .get(taskId);
        // 任务状态变化： block finish
        if (event.getState() == 0) {
            // 成功
            status = 3;
        } else if (event.getState() == 403) {
            status = 4;
            if (listener != null) {
                listener.resolve(taskId, event.getState());
            }
        } else {
            status = 1;
            if (listener != null) {
                listener.resolve(taskId, event.getState());
            }
        }

        // Set before the finished check, so this block no longer holds state 2.
        setBlockStatus(taskId, blockNumber, status);

        // 所有数据块处理完毕
        if (isAllBlocksFinished(taskId)) {
            updateTaskStatusFromBlocks(taskId);
            taskStatus = getTaskStatus(taskId);

            // 发送反馈给UI
            if (listener != null) {
                // The completeness check runs only when a listener exists. A failure reports -28
                // and then status 8.
                if (4 == taskStatus && !isFileComplete(taskId)) {
                    taskStatus = 8;
                    listener.resolve(taskId, -28);
                }
                listener.onProgress(taskId, taskStatus);
            }

            // States 4, 5 and 8 are final, and their rows are deleted. Otherwise some block is
            // back at 1, and the futures are only dropped so startTaskById can resubmit it.
            if (taskStatus == 4
                    || taskStatus == 5 || taskStatus == 8) {
                //到达最终状态
                deleteBlocksFromDb(taskId);
                deleteTaskFromDb(taskId);
                cancelPendingBlocks(taskId);
            } else {
                clearFutures(taskId);
            }
        }
    }

    /**
     * 任务执行、进度事件
     *
     * @param taskId
     * @param blockNumber
     * @param delta
     */
    @Override
    public synchronized void onTransfer(int taskId, int blockNumber, long delta) {
        // A task without a seeded entry is ignored. Progress is reported as file size against the
        // running total.
        Long total = downloadedBytes.get(taskId);
        if (total != null) {
            total = total + delta;
            downloadedBytes.put(taskId, total);
            TaskItem item = tasks.get(taskId);
            ProgressReporter listener = listeners
                    .get(taskId);
            if (listener != null && item != null) {
                listener.onRange(taskId, item.getFileSize(), total);
            }
        }
    }
}
