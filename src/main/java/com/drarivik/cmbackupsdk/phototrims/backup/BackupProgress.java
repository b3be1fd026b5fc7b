/*
 * Holds the counters for one backup operation type. While real counts arrive slowly, it drives a
 * simulated progress bar through a ProgressController fed by a FakeProgressTicker. Each simulated
 * tick returns through onProgress and is dispatched to the BackupEventHandler as message 150001,
 * tagged with the type.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import android.os.Bundle;
import android.os.Message;

import com.drarivik.cyrero.ui.progress.ProgressController;

public class BackupProgress implements ProgressListener
{
	/**
	 * 类型
	 */
	public int type;

	/**
	 * 任务总数
	 */
	public int total;

	/**
	 * 已完成数
	 */
	public int completed;
	
	/**
	 * 偏移进度值
	 */
	public int offset;

	/**
	 * 显示进度值
	 */
	public int displayProgress;
	
	/**
	 * 状态
	 */
	public int flags;

	public int maxRetries;

	public int errorCount;
	
	/**
	 * Simulated completed count, written by the ticker. finish sets it to the real completed
	 * count.
	 */
	int fakeProgress;
	final BackupEventHandler controller;

	ProgressController progressController;
	FakeProgressTicker ticker;

	public BackupProgress(BackupEventHandler controller, int type)
	{
		this.controller = controller;
		this.type = 0;
		this.total = 0;
		this.completed = 0;
		this.offset = 0;
		this.displayProgress = 0;
		this.flags = BackupEventHandler.STATUS_IDLE;
		this.maxRetries = 0;
		this.errorCount = 0;
		this.fakeProgress = 0;
		
		this.progressController = null;
		this.ticker = null;
		this.type = type;
	}

	/**
	 * 开启假进度
	 */
	public void startFakeProgress()
	{
		// Starts only when no controller exists, the total is positive, and the type is neither 12
		// nor 1. The start percent comes from real counts: for example, 30 of 120 completed gives
		// 25.
		if (progressController == null && total > 0 && type != 12 && type != 1)
		{
			ticker = new FakeProgressTicker(this);
			ticker.setListener(this);
			progressController = new ProgressController(total, ticker);
			int progress = (int)( (float)completed / total * 100 );
			progressController.start(progress);
		}
	}

	/**
	 * 关闭假进度
	 */
	public void stopFakeProgress()
	{
		if (progressController != null)
		{
			progressController.stop();
			progressController = null;
		}
		
		if (ticker != null)
		{
			ticker = null;
		}
	}

	/**
	 * 设置完成
	 */
	public void finish()
	{
		stopFakeProgress();
		// Stopping first keeps a late tick from overwriting the final values.
		displayProgress = 100;
		fakeProgress = completed;
	}

	@Override
	public void onProgress(int success, int total)
	{
		final Message msg = Message.obtain();
		msg.what = 150001;
		final Bundle progressData = new Bundle();
		progressData.putInt("successCnt", success);
		progressData.putInt("totalCnt", total);
		msg.setData(progressData);

		msg.arg1 = type;
		// arg1 carries the type so the handler can tell progress sources apart. The counts sit in
		// the data bundle, not in obj.
		controller.dispatch(msg, true);
	}
}
