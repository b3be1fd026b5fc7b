package com.drarivik.cyrero.sdk.transfer.task.block;

import android.content.Context;
import android.util.SparseArray;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.download.task.BlockListener;
import com.drarivik.cyrero.sdk.download.task.BlockRecord;
import com.drarivik.cyrero.sdk.download.task.SegmentInfo;
import com.drarivik.cyrero.sdk.download.task.TaskItem;
import com.drarivik.cyrero.sdk.download.task.TaskRequest;
import com.drarivik.cyrero.sdk.download.task.TransferWorker;
import com.drarivik.cyrero.sdk.task.ProgressReporter;
import com.drarivik.cyrero.sdk.task.TaskHandle;
import com.drarivik.cyrero.sdk.task.TaskManager;
import com.drarivik.cyrero.sdk.transfer.TransferTask;
import com.drarivik.user.core.common.util.StringUtils;
import com.drarivik.cyrero.sdk.user.ThreadPools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * The upload side of the block engine (TaskManagerFactory.createLocal). A task sends the blocks of
 * its file with TransferWorker, as the task type given here (1001 or 1002), on a pool of 3 threads.
 * Block states are those of DownloadTaskManager: 1 waiting, 2 running, 3 sent. When every block
 * has ended the task is reported through its ProgressReporter as 4 (all sent) or 8 (a block
 * failed, after the failure code went to resolve). cancel stops the running blocks and reports 5.
 * Tasks are kept in memory only.
 */
public class UploadTaskManager implements TaskManager, BlockListener {
	private final Context context;
	private final int type;
	private final ExecutorService executor = ThreadPools.newPool(3);
	private final SparseArray<TaskItem> tasks = new SparseArray<TaskItem>();
	private final SparseArray<List<BlockRecord>> blocks = new SparseArray<List<BlockRecord>>();
	private final SparseArray<ProgressReporter> reporters = new SparseArray<ProgressReporter>();
	private final SparseArray<List<Future<?>>> futures = new SparseArray<List<Future<?>>>();
	private final SparseArray<Long> sentBytes = new SparseArray<Long>();
	private int nextTaskId = 1;

	public UploadTaskManager(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public TaskHandle currentHandle() {
		return new TaskRequest();
	}

	/**
	 * Returns the new task's id, or -1 when the request names no file, no md5 or no block.
	 */
	@Override
	public synchronized int execute(TaskHandle handle, ProgressReporter reporter) {
		TaskRequest request = (TaskRequest) handle;
		if (StringUtils.isEmpty(request.fileMd5) || StringUtils.isEmpty(request.fileSrc)
				|| request.blocks.isEmpty()) {
			return -1;
		}
		int taskId = nextTaskId++;
		TaskItem task = new TaskItem();
		task.setTaskId(taskId);
		task.setMd5(request.fileMd5);
		task.setFileSize(request.fileSize);
		task.setFileSrc(request.fileSrc);
		task.setBlockCount(request.blocks.size());
		task.setSecKey(request.secKey);
		task.setAlgorType(request.algorType);
		task.setType(type);
		task.setTaskStatus(2);
		List<BlockRecord> records = new ArrayList<BlockRecord>();
		int number = 1;
		for (SegmentInfo segment : request.blocks) {
			BlockRecord record = new BlockRecord();
			record.taskId = taskId;
			record.number = number++;
			record.fileOffset = segment.offset;
			record.fileSize = segment.size;
			record.url = segment.url;
			record.md5 = segment.md5;
			record.type = type;
			record.finish = 2;
			records.add(record);
		}
		tasks.put(taskId, task);
		blocks.put(taskId, records);
		sentBytes.put(taskId, 0L);
		if (reporter != null) {
			reporters.put(taskId, reporter);
		}
		List<Future<?>> running = new ArrayList<Future<?>>();
		for (BlockRecord record : records) {
			running.add(executor.submit(new TransferWorker(task, record, this)));
		}
		futures.put(taskId, running);
		return taskId;
	}

	@Override
	public synchronized int cancel(int taskId) {
		TaskItem task = tasks.get(taskId);
		if (task == null) {
			return -1;
		}
		List<Future<?>> running = futures.get(taskId);
		if (running != null) {
			for (Future<?> future : running) {
				future.cancel(true);
			}
		}
		ProgressReporter reporter = reporters.get(taskId);
		forget(taskId);
		if (reporter != null) {
			reporter.onProgress(taskId, 5);
		}
		return 0;
	}

	/** The number of tasks still sending. */
	@Override
	public synchronized int count() {
		return tasks.size();
	}

	/** 2 while the task is sending, -1 once it has ended or for an unknown id. */
	@Override
	public synchronized int statusOf(int taskId) {
		TaskItem task = tasks.get(taskId);
		return task == null ? -1 : task.getTaskStatus();
	}

	@Override
	public synchronized void onStart(int taskId, int number) {
		ProgressReporter reporter = reporters.get(taskId);
		if (reporter != null && number == 1) {
			reporter.onStart(taskId);
		}
	}

	/**
	 * A block ends: state 0 marks it sent, any other state is handed to resolve and marks it
	 * failed. The last block to end reports the task's result.
	 */
	@Override
	public synchronized void onEvent(int taskId, int number, TransferTask event) {
		List<BlockRecord> records = blocks.get(taskId);
		if (records == null) {
			return;
		}
		ProgressReporter reporter = reporters.get(taskId);
		boolean allEnded = true;
		boolean allSent = true;
		for (BlockRecord record : records) {
			if (record.number == number) {
				record.finish = event.getState() == 0 ? 3 : 1;
				if (event.getState() != 0 && reporter != null) {
					reporter.resolve(taskId, event.getState());
				}
			}
			allEnded &= record.finish != 2;
			allSent &= record.finish == 3;
		}
		if (allEnded) {
			int status = allSent ? 4 : 8;
			Logger.debug(LogModule.backup, "upload taskId: " + taskId + " status: " + status);
			forget(taskId);
			if (reporter != null) {
				reporter.onProgress(taskId, status);
			}
		}
	}

	@Override
	public synchronized void onTransfer(int taskId, int number, long size) {
		Long sent = sentBytes.get(taskId);
		TaskItem task = tasks.get(taskId);
		ProgressReporter reporter = reporters.get(taskId);
		if (sent != null && task != null) {
			sent += size;
			sentBytes.put(taskId, sent);
			if (reporter != null) {
				reporter.onRange(taskId, task.getFileSize(), sent);
			}
		}
	}

	private void forget(int taskId) {
		tasks.remove(taskId);
		blocks.remove(taskId);
		reporters.remove(taskId);
		futures.remove(taskId);
		sentBytes.remove(taskId);
	}
}
