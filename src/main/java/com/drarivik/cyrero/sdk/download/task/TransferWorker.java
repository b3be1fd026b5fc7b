/*
 * Runs one block of a transfer as a Runnable. It takes position, size, url, hash and type from a
 * BlockRecord, and the local path, key and mode from a TaskItem. After telling the listener it has
 * started, it either uploads the block's bytes from the local file or downloads the block's
 * remaining range into it. Both paths hand the request to a fresh TaskScheduler. Engine events
 * come back through a WorkerCallback that reads and updates this worker's offsets and listener.
 */
package com.drarivik.cyrero.sdk.download.task;

import java.io.FileInputStream;
import com.drarivik.cyrero.sdk.http.request.FileTask;
import com.drarivik.cyrero.sdk.http.request.StreamTask;
import com.drarivik.cyrero.sdk.http.request.TimedValue;
import com.drarivik.user.core.common.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import ks.cm.antivirus.common.utils.IoUtils;

public class TransferWorker implements Runnable
{
	protected int taskId = -1;
	/**
	 * Start of this block within the local file.
	 */
	protected long offset = 0L;
	/**
	 * Length of the block in bytes.
	 */
	protected long size = 0L;
	protected int number = -1;
	protected String localPath = "";
	protected long baseOffset = 0L;
	protected String url = "";
	protected String md5 = "";
	protected String key = null;
	protected int mode = 0;
	/**
	 * Bytes of this block already stored. Downloads resume after them, while uploads send the
	 * whole block from offset regardless.
	 */
	protected long transferSize = 0L;
	protected TaskScheduler scheduler = null;
	protected BlockListener listener = null;
	protected WorkerCallback callback = null;
	protected InputStream stream;
	protected int taskType = 1;
	
	/**
	 * Furthest and current positions across passes over the block. WorkerCallback updates both so
	 * that resent bytes are reported only once.
	 */
	long maxOffset = 0L;
	long currentOffset = 0L;
	
	public TransferWorker(TaskItem item, BlockRecord record, BlockListener listener)
	{
		this.taskId = record.taskId;
		this.offset = record.fileOffset;
		this.size = record.fileSize;
		this.url = record.url;
		this.md5 = record.md5;
		this.number = record.number;
		this.taskType = record.type;
		this.transferSize = record.transferSize;
		this.localPath = item.getFileSrc();
		this.baseOffset = item.getFileSize();
		this.stream = null;
		this.key = item.getSecKey();
		this.mode = item.getAlgorType();
		this.listener = listener;
		this.scheduler = new TaskScheduler();
		// One callback per worker, set on every task this worker submits, so engine events reach
		// this worker's listener.
		this.callback = new WorkerCallback(this);
	}
	
	@Override
	public void run()
	{
		// onStart fires before the type is checked. A block whose type is none of the four codes
		// below still reports a start and then does nothing more.
		if (this.listener != null) {
			this.listener.onStart(this.taskId, this.number);
		}
		switch (this.taskType)
		{
		case 1001:
		case 1002:
			runUpload();
			break;
		case 2001:
		case 2002:
			runDownload();
			break;	
		default:
			break;
		}
	}
	
	private void runUpload()
	{
		StreamTask<Void> streamTask = new StreamTask<Void>();
		streamTask.setName(this.url);
		streamTask.setCallback(this.callback);
		// openStream returns null if the file cannot be opened or positioned; the engine then
		// reports the block failed.
		InputStream input = openStream();
		// A timed value is attached only when a key is set and the mode is 1 or 5. Any other mode
		// sends the block without one.
		if (!StringUtils.isEmpty(this.key)) {
			switch (this.mode)
			{
			case 1:
			case 5:
				TimedValue timedValue = new TimedValue(this.baseOffset);
				timedValue.setMode(this.mode);
				timedValue.setValue(this.key);
				streamTask.setTimeout(timedValue);
				break;
			}
		}
		streamTask.setContentType(this.md5);
		streamTask.setLength(this.size);
		streamTask.setStream(input);
		this.scheduler.submitUpload(streamTask);
	}
	
	private void runDownload()
	{
		FileTask<Void> fileTask = new FileTask<Void>();
		fileTask.setPath(this.url);
		fileTask.setCallback(this.callback);
		// Same key and mode rule as for uploads.
		if (!StringUtils.isEmpty(this.key)) {
			switch (this.mode)
			{
			case 1:
			case 5:
				TimedValue timedValue = new TimedValue(this.baseOffset);
				timedValue.setMode(this.mode);
				timedValue.setValue(this.key);
				if (timedValue != null)
				{
					fileTask.setTimeout(timedValue);
				}
				break;
			}
		}
		// Requests only the part not yet stored. With offset 0, size 2048 and transferSize 512,
		// the range runs from 512 up to 2048.
		fileTask.setRange(this.offset + this.transferSize, this.offset + this.size);
		fileTask.setUrl(this.localPath);
		this.scheduler.submitDownload(fileTask);
	}
	
	/**
	 * Reuses an existing stream; otherwise opens localPath and skips to this block's offset. An
	 * IOException from skip closes the opened stream and returns null.
	 */
	private InputStream openStream()
	{
		if (this.stream != null) {
			return this.stream;
		}
		File file = new File(this.localPath);
		InputStream input = null;
		try
		{
			input = new FileInputStream(file);
			if (input != null) {
				input.skip(this.offset);
			}
		}
		catch (FileNotFoundException e)
		{
			// A missing file leaves input null, so null is returned.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			IoUtils.closeQuietly(input);
			input = null;
		}
		return input;
	}
}
