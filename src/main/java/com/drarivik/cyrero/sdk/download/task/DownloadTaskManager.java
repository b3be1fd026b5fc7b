/*
 * Runs block-based downloads of a file, one task per file. Each task and its block records live
 * both in SQLite (TaskDao, BlockTable) and in per-task SparseArray caches keyed by task id.
 * execute either builds a task from a TaskRequest (addTask, then startTask) or resumes a stored
 * one (restartTask), and both paths end in createBlockRunnables, which submits one TransferWorker
 * per unfinished block. Workers report back through onStart, onTransfer and onEvent, which update
 * byte counts and block states. When no block is left running, onEvent derives the task status,
 * checks and renames the downloaded file, and reports to the task's ProgressReporter.
 */
package com.drarivik.cyrero.sdk.download.task;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.task.ProgressReporter;
import com.drarivik.cyrero.sdk.task.TaskHandle;
import com.drarivik.cyrero.sdk.task.TaskManager;
import com.drarivik.cyrero.sdk.transfer.TransferTask;
import com.drarivik.cyrero.sdk.report.PicRestoreFailReport;
import com.drarivik.user.core.common.util.StringUtils;
import com.drarivik.cyrero.sdk.user.OperationResult;
import com.drarivik.cyrero.sdk.user.ThreadPools;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;
import com.drarivik.cyrero.sdk.file.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadTaskManager implements BlockListener, TaskManager {
	private TaskDao taskDb = null;
	private BlockTable blockDb = null;
	private Context context = null;
	/**
	 * Tasks by id; an entry stays after its rows are deleted, so status and path queries still
	 * answer for ended tasks.
	 */
	private SparseArray<TaskItem> taskCache = null;
	/**
	 * Block records by task id; the callbacks edit these objects in place, and setBlockStatus,
	 * saveBlockTransferred and updateBlocksToDb write them back.
	 */
	private SparseArray<List<BlockRecord>> blockCache = null;
	private SparseArray<ProgressReporter> callbacks = null;
	/**
	 * Worker futures by task id; an entry blocks another createBlockRunnables or restartTask for
	 * that task until cancelBlockFutures or removeFutures drops it.
	 */
	private SparseArray<List<Future<TransferWorker>>> futureCache = null;
	/**
	 * Bytes received per task: addTask sets 0 or sumTransferredSize sets the sum of block
	 * transferSize, onTransfer raises it, and isFileComplete compares it.
	 */
	private SparseArray<Long> transferredSizes = null;
	private ThreadPoolExecutor executor = null;
	/**
	 * Written as the type of every task and block and used in queryTaskByMd5, so lookups match
	 * only this user's tasks.
	 */
	private final int userId;

	public DownloadTaskManager(Context context, int userId) {
		this.context = context;
		this.userId = userId;
		init();
	}

	/**
	 * Calling it again replaces every cache and the executor, so earlier futures and callbacks are
	 * no longer reachable from the manager; always returns 0.
	 */
	public synchronized int init() {
		taskDb = new TaskDao(context);
		blockDb = new BlockTable(context);
		taskCache = new SparseArray<TaskItem>();
		blockCache = new SparseArray<List<BlockRecord>>();
		callbacks = new SparseArray<ProgressReporter>();
		transferredSizes = new SparseArray<Long>();
		futureCache = new SparseArray<List<Future<TransferWorker>>>();
		executor = (ThreadPoolExecutor) ThreadPools
				.newPool(3);

		return 0;
	}

	/**
	 * Returns the cached task, or reads it from the database and caches it; a missing row or a
	 * logged database error gives null.
	 */
	protected synchronized TaskItem loadTask(int taskId) {

		TaskItem item = taskCache.get(taskId);

		if (item == null) {
			try {
				item = taskDb.queryTaskById(taskId);
				if (item != null) {
					taskCache.put(taskId, item);
				}
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Logger.error(LogModule.restore,
							"LoadTaskFromDb===>Exception: " + e.getMessage());
				}

			}
		}

		return item;
	}

	/**
	 * Only a non-empty list is cached, so an empty result is returned but not kept; either way the
	 * received byte count is recomputed from whatever list is cached.
	 */
	protected synchronized List<BlockRecord> loadBlocks(int taskId) {

		List<BlockRecord> list = blockCache.get(taskId);

		if (list == null) {
			try {
				list = blockDb.listByTask(taskId);
				if (list != null && list.size() != 0) {
					blockCache.put(taskId, list);
				}

			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Logger.error(LogModule.restore,
							"LoadBlockFromDb===>Exception: " + e.getMessage());
				}
			}
		}
		sumTransferredSize(taskId);

		return list;
	}

	/**
	 * Example: cached blocks with transferSize 100 and 250 store 350. With no cached blocks any
	 * earlier count is left as it was.
	 */
	protected synchronized void sumTransferredSize(int taskId) {

		List<BlockRecord> list = blockCache.get(taskId);

		if (list != null && list.size() != 0) {
			long transferredSize = 0;
			for (BlockRecord item : list) {
				transferredSize += item.transferSize;
			}
			transferredSizes.put(taskId, transferredSize);
		}
	}

	/**
	 * Each call gives a new empty TaskRequest for the caller to fill and pass to execute.
	 */
	@Override
	public TaskHandle currentHandle() {
		return new TaskRequest();
	}

	/**
	 * Returns the task id, or -1 on bad input, a failed start or any exception; handle must be a
	 * TaskRequest. A stored task is matched on md5, the path with the .cm_cache suffix and userId,
	 * so a repeated request for the same file resumes that task instead of adding one.
	 */
	@Override
	public int execute(TaskHandle handle, ProgressReporter callback) {
		int taskId = -1;
		TaskRequest requestData = (TaskRequest) handle;
		if (StringUtils.isEmpty(requestData.fileMd5)
				|| StringUtils.isEmpty(requestData.fileSrc)) {
			Logger.error(LogModule.restore, "startNewTask parmeter error");
			return taskId;
		}

		try {
			// 查询数据库看这个文件是不是已经有恢复任务
			TaskItem task = taskDb.queryTaskByMd5(requestData.fileMd5,
					requestData.fileSrc + ".cm_cache",
					userId);

			if (task == null) {
				// 执行下载
				taskId = addTask(handle, callback);

				Logger.debug(LogModule.restore,
						"startNewTask a new taskId = " + taskId);
				// A non-positive id from addTask is returned as it is, without starting anything.
				if (taskId > 0) {
					if (startTask(taskId) < 0) {
						Logger.error(LogModule.restore,
								"startNewTask a new task fail taskId = "
										+ taskId);
						return taskId = -1;
					}
				}

			} else {

				// 接着恢复下载
				taskId = task.getTaskId();
				// restartTask loads task and blocks as needed and resubmits only the blocks not
				// yet at finish 3.
				if (restartTask(taskId, callback) < 0) {
					return taskId = -1;
				}

			}
		}
		catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Logger.error(LogModule.restore,
						"startNewTask===>Exception: " + e.getMessage());
			}
			taskId = -1;
		}

		return taskId;
	}

	/**
	 * Rejects a request with no md5, path or blocks (-1). The row is inserted with status 3 and
	 * only the cached copy then moves to 1, so the stored status stays 3 until updateTaskToDb
	 * writes the cache back. Block rows are inserted only when createBlockDbItems built a fresh
	 * list.
	 */
	public synchronized int addTask(TaskHandle handle, ProgressReporter callback) {
		// 把请求的数据封装为一个任务和块存到sqlite
		int taskId = -1;
		TaskRequest requestData = (TaskRequest) handle;

		if (StringUtils.isEmpty(requestData.fileMd5)
				|| requestData.blocks.size() == 0 || StringUtils.isEmpty(requestData.fileSrc)) {
			return taskId;
		}

		TaskItem task = new TaskItem();
		task.setMd5(requestData.fileMd5);
		task.setFileSize(requestData.fileSize);
		task.setBlockCount(requestData.blocks.size());
		task.setTransferredSize(0);
		// Downloads go to the path with .cm_cache appended; checkDownloadedFile renames it once
		// the content checks out.
		task.setFileSrc(requestData.fileSrc + ".cm_cache");
		task.setTaskStatus(3);
		task.setType(userId);
		task.setSecKey(requestData.secKey);
		task.setAlgorType(requestData.algorType);

		try {
			taskId = taskDb.insertTask(task);
			if (taskId > 0) {
				task.setTaskId(taskId);
				task.setTaskStatus(1);
				transferredSizes.put(taskId, 0L);
				taskCache.put(taskId, task);
				if (callback != null) {
					callbacks.put(taskId, callback);
				}
				if (createBlockDbItems(taskId, requestData.blocks) == 0) {
					saveBlocksToDb(taskId);
				}

			}
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Logger.error(LogModule.restore,
						"addTask===>Exception: " + e.getMessage());
			}
			taskId = -1;
		}

		return taskId;
	}

	/**
	 * Reads only the caches, so it serves a task just built by addTask; returns -1 when the task
	 * or its blocks are not cached, else the result of createBlockRunnables.
	 */
	public int startTask(int taskId) {

		int ret = -1;
		TaskItem task = taskCache.get(taskId);
		if (task == null) {
			Logger.debug(LogModule.restore,
					"startTask can't find TaskItem in db");
			return ret;
		}

		List<BlockRecord> blockItems = blockCache.get(taskId);
		if (blockItems == null || blockItems.size() == 0) {
			Logger.debug(LogModule.restore,
					"startTask can't find blockItems in db");
			return ret;
		}
		ret = createBlockRunnables(taskId, blockItems, task.getFileSrc());

		return ret;
	}

	/**
	 * Numbers blocks from 1 in request order, e.g. three segments become blocks 1, 2 and 3, each
	 * at finish 1 with the segment's offset, size, url and md5. Returns -1 and changes nothing if
	 * the task already has cached blocks.
	 */
	protected synchronized int createBlockDbItems(int taskId,
			List<SegmentInfo> segInfos) {

		// 把请求的块信息封装为块记录放入缓存
		if (blockCache.get(taskId) == null) {
			List<BlockRecord> items = new ArrayList<BlockRecord>();
			int blockNumber = 1;
			for (SegmentInfo item : segInfos) {
				BlockRecord tmp = new BlockRecord();
				tmp.taskId = taskId;
				tmp.number = blockNumber;
				tmp.fileOffset = item.offset;
				tmp.fileSize = item.size;
				tmp.finish = 1;
				tmp.url = item.url;
				tmp.md5 = item.md5;
				tmp.type = userId;
				items.add(tmp);
				blockNumber++;
			}
			blockCache.put(taskId, items);
		} else {
			Logger.error(LogModule.restore,
					"createBlockDbItem blocks allready exist");
			return -1;
		}
		return 0;
	}

	/**
	 * Submits one worker per block not already at finish 3 and sets each submitted block to 2,
	 * which allBlocksFinished waits on; with every block at 3 one job ends the task instead.
	 * Returns -1 while futures for the task still exist, so a task never has two worker sets.
	 */
	protected synchronized int createBlockRunnables(int taskId,
			List<BlockRecord> blockItems, String dstFilePath) {
		if (futureCache.get(taskId) == null) {
			TaskItem task = taskCache.get(taskId);
			List<Future<TransferWorker>> futures = new ArrayList<Future<TransferWorker>>();
			for (BlockRecord block : blockItems) {
				if (block.finish == 3) {
					continue;
				}
				block.finish = 2;
				TransferWorker worker = new TransferWorker(task, block, this);
				Future<TransferWorker> future = executor.submit(worker, null);
				futures.add(future);
			}
			if (futures.isEmpty()) {
				// Every block is already done: the pool ends the task as its last block would.
				final TransferTask done = new TransferTask(0);
				done.setState(0);
				// The first block is already at 3, so onEvent rewrites 3, finds no block at 2 and
				// goes straight to the file check and cleanup.
				final int number = blockItems.get(0).number;
				futures.add(executor.submit(new Runnable() {
					@Override
					public void run() {
						onEvent(taskId, number, done);
					}
				}, (TransferWorker) null));
			}
			futureCache.put(taskId, futures);
		} else {
			Logger.error(LogModule.restore,
					"createBlockRunnable runnable allready exist");
			return -1;
		}
		return 0;
	}

	/**
	 * With no block rows the task row is deleted and -1 returned; with futures still registered it
	 * refuses with -1. The callback replaces any earlier one, and status 1 lets the first worker's
	 * onStart report the start. Blocks left at 1, 2 or 4 are all submitted again, since only 3 is
	 * skipped.
	 */
	public synchronized int restartTask(int taskId, ProgressReporter callback) {

		TaskItem taskItem = loadTask(taskId);
		if (taskItem == null) {
			Logger.error(LogModule.restore,
					"restartTask task not exist id db taskId= " + taskId);
			return -1;
		}
		List<BlockRecord> blockItems = loadBlocks(taskId);

		if (blockItems == null || blockItems.size() == 0) {
			Logger.error(LogModule.restore,
					"restartTask blockItems not exist id db taskId= " + taskId);
			deleteTaskFromDb(taskId);
			return -1;
		}
		if (futureCache.get(taskId) != null) {
			Logger.error(LogModule.restore,
					"restartTask bolcks futures allready exist in db taskId= "
							+ taskId);
			return -1;
		}

		callbacks.put(taskId, callback);
		taskItem.setTaskStatus(1);
		if (createBlockRunnables(taskId, blockItems, taskItem.getFileSrc()) != 0) {
			taskItem.setTaskStatus(3);
			Logger.error(LogModule.restore, "download taskId: " + taskId
					+ " create runnable failed");
			return -1;
		}

		return 0;
	}

	/**
	 * Interrupts the workers, sets status 3 and writes the cached blocks (finish and transferSize)
	 * and then the task row, so a later execute for the same file resumes from what was saved;
	 * caches keep their entries.
	 */
	@Override
	public synchronized int cancel(int taskId) {

		cancelBlockFutures(taskId);
		setTaskStatus(taskId, 3);
		updateBlocksToDb(taskId);
		updateTaskToDb(taskId);

		return 0;
	}

	/**
	 * Unlike removeFutures, this interrupts unfinished futures before dropping the entry, after
	 * which the task can be started again.
	 */
	protected synchronized int cancelBlockFutures(int taskId) {

		List<Future<TransferWorker>> futures = futureCache.get(taskId);

		if (futures != null) {
			cancelFutures(futures);
			futures.clear();
			futureCache.remove(taskId);
		}

		return 0;
	}

	/**
	 * Drops the future list without cancelling anything; onEvent uses it when every block has
	 * stopped but the task's rows are kept.
	 */
	protected synchronized void removeFutures(int taskId) {
		List<Future<TransferWorker>> futures = futureCache.get(taskId);
		if (futures != null) {
			futures.clear();
			futureCache.remove(taskId);
		}
	}

	/**
	 * A failing row is logged and the rest are still written, so 0 means only that a cached list
	 * existed.
	 */
	protected synchronized int updateBlocksToDb(int taskId) {

		List<BlockRecord> blocks = blockCache.get(taskId);

		if (blocks != null) {
			for (BlockRecord block : blocks) {
				try {
					blockDb.replace(block);
				} catch (Exception e) {
					if (e != null && e.getMessage() != null) {
						Logger.error(
								LogModule.restore,
								"updateBlockToDb===>Exception: "
										+ e.getMessage());
					}
				}
			}
		} else {
			return -1;
		}
		return 0;
	}

	/**
	 * Same per-row error handling and return value as updateBlocksToDb, but inserting rows.
	 */
	protected synchronized int saveBlocksToDb(int taskId) {

		List<BlockRecord> blocks = blockCache.get(taskId);

		if (blocks != null) {
			for (BlockRecord block : blocks) {
				try {
					blockDb.insertBlock(block);
				} catch (Exception e) {
					if (e != null && e.getMessage() != null) {
						Logger.error(LogModule.restore,
								"saveBlockToDb===>Exception: " + e.getMessage());
					}
				}
			}
		} else {
			return -1;
		}
		return 0;
	}

	/**
	 * Returns updateTask's result, or -1 when the task is not cached or the update throws.
	 */
	protected synchronized int updateTaskToDb(int taskId) {

		TaskItem task = taskCache.get(taskId);
		if (task != null) {
			try {
				return taskDb.updateTask(task);
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Logger.error(LogModule.restore,
							"updateTaskToDb===>Exception: " + e.getMessage());
				}
			}
		}
		return -1;
	}

	/**
	 * Removes rows only; blockCache keeps its list.
	 */
	protected synchronized int deleteBlocksFromDb(int taskId) {
		int ret = -1;
		try {
			ret = blockDb.deleteTask(taskId);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Logger.error(LogModule.restore,
						"deleteBlockFromDb===>Exception: " + e.getMessage());
			}
		}
		return ret;
	}

	/**
	 * Removes the row only; taskCache keeps the item.
	 */
	protected synchronized int deleteTaskFromDb(int taskId) {
		int ret = -1;
		try {
			ret = taskDb.deleteTask(taskId);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Logger.error(LogModule.restore,
						"deleteTaskFromDb===>Exception: " + e.getMessage());
			}
		}
		return ret;
	}

	/**
	 * cancel(true) interrupts a running worker; futures already done are left alone.
	 */
	public synchronized void cancelFutures(
			List<Future<TransferWorker>> futures) {
		for (Future<TransferWorker> future : futures) {
			// 如果任务没完成，停止任务
			if (!future.isDone()) {
				future.cancel(true);
			}
		}
	}

	/**
	 * True when no cached block is at 2, so blocks that ended at 1 or 4 count as finished; the
	 * task must have cached blocks.
	 */
	public synchronized boolean allBlocksFinished(int taskId) {
		boolean flag = true;
		List<BlockRecord> items = blockCache.get(taskId);

		for (BlockRecord item : items) {
			if (item.finish == 2) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	/**
	 * Each cancel removes its key through cancelBlockFutures, so the loop ends once every task
	 * with futures has been cancelled; always 0.
	 */
	@Override
	public synchronized int count() {
		while (futureCache.size() > 0) {
			cancel(futureCache.keyAt(0));
		}
		return 0;
	}

	/**
	 * Stops the task's workers and deletes its block and task rows; cached entries stay, and 0 is
	 * returned in every case.
	 */
	@Override
	public synchronized int statusOf(int taskId) {
		// 取消正在运行的任务和块，删除数据库
		cancelBlockFutures(taskId);
		deleteBlocksFromDb(taskId);
		deleteTaskFromDb(taskId);

		return 0;
	}

	/**
	 * Gives 6 for a task id not in the cache.
	 */
	public synchronized int getTaskStatus(int taskId) {
		int taskStatus = 6;
		TaskItem task = taskCache.get(taskId);

		if (task != null) {
			taskStatus = task.getTaskStatus();
		}

		return taskStatus;
	}

	/**
	 * Gives the cached path, which carries the .cm_cache suffix, or an empty string for an unknown
	 * task.
	 */
	public synchronized String getTaskFilePath(int taskId) {
		String dstFilePath = "";
		TaskItem task = taskCache.get(taskId);

		if (task != null) {
			dstFilePath = task.getFileSrc();
		}

		return dstFilePath;
	}

	protected synchronized void setTaskStatus(int taskId, int taskStatus) {
		TaskItem task = taskCache.get(taskId);
		if (task != null) {
			task.setTaskStatus(taskStatus);
		}
	}

	/**
	 * Looks only at the first block not at 3: at 4 the status becomes 5, otherwise it is left
	 * alone; with every block at 3 it becomes 4. Example: finishes 3, 4, 1 give 5, while 3, 1, 4
	 * stop at the 1 and change nothing.
	 */
	protected synchronized void updateTaskStatusFromBlocks(int taskId) {
		List<BlockRecord> blocks = blockCache.get(taskId);
		boolean isTaskFinish = true;
		if (blocks == null || blocks.size() == 0) {
			return;
		}

		for (BlockRecord item : blocks) {
			// 跳过已完成的块
			if (item.finish == 3) {
				continue;
			}

			if (item.finish == 4) {
				setTaskStatus(taskId, 5);
			}

			isTaskFinish = false;
			break;
		}

		if (isTaskFinish) {
			setTaskStatus(taskId, 4);
		}

	}

	/**
	 * Only the first worker to start while the task is at 1 moves it to 2, so the reporter hears
	 * once per start or restart.
	 */
	@Override
	public synchronized void onStart(int taskId, int blockNumber) {
		if (getTaskStatus(taskId) == 1) {
			setTaskStatus(taskId, 2);
			ProgressReporter reporter = callbacks.get(taskId);
			if (reporter != null) {
				reporter.onStart(taskId);
			}
		}
	}

	/**
	 * If two blocks share a number the last one wins; null when none matches or no blocks are
	 * cached.
	 */
	protected synchronized BlockRecord findBlock(int taskId, int blockNumber) {

		List<BlockRecord> blocks = blockCache.get(taskId);
		if (blocks != null) {
			BlockRecord result = null;
			for (BlockRecord block : blocks) {
				if (block.number == blockNumber) {
					result = block;
				}
			}
			return result;
		}

		return null;
	}

	/**
	 * A failed row update is logged while the cached record keeps the new status.
	 */
	protected synchronized void setBlockStatus(int taskId, int blockNumber,
			int status) {

		BlockRecord block = findBlock(taskId, blockNumber);
		if (block != null) {
			block.finish = status;
			try {
				blockDb.updateFinish(taskId, blockNumber, status);
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Logger.error(LogModule.restore,
							"setBlockDbItemFinishStatus===>Exception: "
									+ e.getMessage());
				}
			}
		}

	}

	/**
	 * Changes the cached count only; saveBlockTransferred or updateBlocksToDb persist it.
	 */
	protected synchronized void addBlockTransferred(int taskId,
			int blockNumber, long transferred) {

		BlockRecord block = findBlock(taskId, blockNumber);
		if (block != null) {
			block.transferSize += transferred;
		}

	}

	/**
	 * onEvent calls this when a block ends, writing that block's cached transferSize to its row.
	 */
	protected synchronized void saveBlockTransferred(int taskId, int blockNumber) {

		BlockRecord block = findBlock(taskId, blockNumber);
		if (block != null) {
			try {
				blockDb.updateTransferSize(taskId, blockNumber,
						block.transferSize);
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Logger.error(LogModule.restore,
							"updateTransferedSizeToDb===>Exception: "
									+ e.getMessage());
				}
			}
		}

	}

	/**
	 * Called when a block's worker ends: state 0 sets the block to 3, 403 to 4 and any other state
	 * to 1, with every non-zero state passed to resolve first. Once no block is at 2 the task
	 * status goes to onProgress; 4 or 8 then deletes the rows and futures, while any other result
	 * keeps the rows and drops only the futures, so execute can resume the task.
	 */
	@Override
	public synchronized void onEvent(int taskId, int blockNumber,
			TransferTask transferTask) {

		ProgressReporter refer = callbacks.get(taskId);
		int status;

		// 传输结果为0时块完成，否则通知回调错误码
		if (transferTask.getState() == 0) {
			status = 3;
		} else {
			if (transferTask.getState() == 403) {
				status = 4;
			} else {
				status = 1;
			}
			if (refer != null) {
				refer.resolve(taskId, transferTask.getState());
			}
		}

		Logger.debug(LogModule.restore, "OnBlockEnd taskId: " + taskId
				+ ", blockNumber: " + blockNumber + ", status: " + status);
		saveBlockTransferred(taskId, blockNumber);
		setBlockStatus(taskId, blockNumber, status);
		if (allBlocksFinished(taskId)) {
			updateTaskStatusFromBlocks(taskId);
			int taskStatus = getTaskStatus(taskId);
			if (taskStatus == 4) {
				// Status 4 is re-derived from the file on disk, after the size check of an
				// encrypted download; any other result is reported to resolve as -28.
				taskStatus = isFileComplete(taskId) ? checkDownloadedFile(taskId, transferTask) : 8;
				// The derived value goes only to the callback and the cleanup below; the cached
				// TaskItem still holds 4.
				if (4 != taskStatus && refer != null) {
					refer.resolve(taskId, -28);
				}
			}
			if (refer != null) {
				refer.onProgress(taskId, taskStatus);
			}

			if (taskStatus == 4
					|| taskStatus == 8) {
				deleteBlocksFromDb(taskId);
				deleteTaskFromDb(taskId);
				cancelBlockFutures(taskId);
			} else {
				removeFutures(taskId);
			}
		}
	}

	/**
	 * Only algorType 1 (an encrypted download) is checked; other types count as complete. Files up
	 * to 512 KB are compared at their 16-byte padded length: the bytes received, the file at
	 * fileSrc and the task's file size must all agree.
	 */
	private boolean isFileComplete(int taskId) {
		boolean ret = true;
		TaskItem item = taskCache.get(taskId);
		if (item != null && item.getAlgorType() == 1) {
			long local = item.getFileSize();
			// File.length gives 0 when the file at fileSrc is absent.
			long remote = new File(item.getFileSrc()).length();
			Long receive = transferredSizes.get(taskId);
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
	 * Returns 4 when the ".cm_cache" file ends up at the path without the suffix, 7 when no file
	 * is there after the rename, 8 when the content hash differs and the image can't be decoded
	 * (the file is deleted), and 3 when the cache file is missing. REPAIRED skips the hash check.
	 * The task's md5 field holds the picture's SHA-1 (HashUtil.hashFile), so the file's SHA-1 is
	 * compared with it. An empty hash or an uncached task keeps 4 without renaming.
	 */
	private int checkDownloadedFile(int taskId, TransferTask transferTask) {
		int taskStatus = 4;
		String dstFilePath = getTaskFilePath(taskId);
		// String.replace drops every occurrence of .cm_cache in the path, not just the trailing
		// one.
		String orignialPath = dstFilePath.replace(
				".cm_cache", "");
		File cmFile = new File(dstFilePath);
		File orignialFile = new File(orignialPath);
		if (cmFile.exists()) {
			// 校验文件md5码和任务的md5码是否一致，然后去掉后缀重命名文件
			if (OperationResult.REPAIRED == transferTask.getStatus()) {
				// Success is judged by whether the target path exists after renameTo.
				cmFile.renameTo(orignialFile);
				if (!orignialFile.exists()) {
					taskStatus = 7;
				}
			} else {
				String endFileMd5 = HashUtil.hashFile(cmFile);
				TaskItem taskItem = taskCache.get(taskId);
				if (!TextUtils.isEmpty(endFileMd5) && taskItem != null) {
					if (!endFileMd5.equalsIgnoreCase(taskItem.getMd5())) {
						// A mismatched file that still decodes as an image is kept and renamed,
						// with report 10016; only an undecodable one is deleted.
						boolean canDecode = ImageUtils.canDecode(dstFilePath);
						if (!canDecode) {
							PicRestoreFailReport.create(
									10015,
									"下载后的文件不匹配, filemd5:" + endFileMd5
											+ " taskMd5:" + taskItem.getMd5(),
									dstFilePath).submit();
							cmFile.delete();
							taskStatus = 8;
						} else {
							PicRestoreFailReport.create(
									10016,
									"文件不匹配但是load成功, filemd5:" + endFileMd5
											+ " taskMd5:" + taskItem.getMd5(),
									dstFilePath).submit();
							cmFile.renameTo(orignialFile);
							if (!orignialFile.exists()) {
								PicRestoreFailReport.create(
										10017,
										"文件重命名失败", dstFilePath).submit();
								taskStatus = 7;
							}
						}
					} else {
						cmFile.renameTo(orignialFile);
						if (!orignialFile.exists()) {
							taskStatus = 7;
						}
					}
				}
			}
		} else {
			taskStatus = 3;
		}
		Logger.debug(LogModule.restore, "taskId: " + taskId + " taskStatus: "
				+ taskStatus);
		return taskStatus;
	}

	/**
	 * Example: 1000 received plus a 500-byte chunk gives onRange(taskId, fileSize, 1500). Without
	 * a count entry nothing is reported, but the block's own transferSize still grows.
	 */
	@Override
	public synchronized void onTransfer(int taskId, int blockNumber,
			long transferDataLen) {

		Long longTransferredSize = transferredSizes.get(taskId);
		if (longTransferredSize != null) {
			longTransferredSize += transferDataLen;
			transferredSizes.put(taskId, longTransferredSize);
			TaskItem task = taskCache.get(taskId);
			ProgressReporter refer = callbacks.get(taskId);

			if (refer != null && task != null) {
				refer.onRange(taskId, task.getFileSize(), longTransferredSize);
			}
		}
		addBlockTransferred(taskId, blockNumber, transferDataLen);
	}

}
