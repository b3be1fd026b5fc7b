/*
 * Reads the logical progress for one task from the shared PhotoBackupManager's statistics count
 * and posts each displayed value to a Handler. getMaxProgress returns 0, so a restart begins from
 * zero.
 */
package com.drarivik.cyrero.ui.progress;

import android.os.Handler;
import android.os.Message;

import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;

public class HandlerProgressCallback extends DefaultProgressCallback {
	int taskId;
	private PhotoBackupManager trimTask;
	private Handler handler;
	private int messageType;

	public HandlerProgressCallback(Handler handler, int messageType, int taskId) {
		this.trimTask = PhotoBackupManager.getInstance();
		this.handler = handler;
		this.messageType = messageType;
		this.taskId = taskId;
	}

	@Override
	public int getProgress() {
		return trimTask.getStatisticsCount(taskId);
	}

	@Override
	public int getMaxProgress() {
		return 0;
	}

	@Override
	public void setProgress(float progress) {
		// what is the configured type, arg1 the truncated value, obj the boxed float and arg2 the
		// task id.
		Message msg = Message.obtain();
		msg.what = this.messageType;
		msg.arg1 = (int) progress;
		msg.obj = progress;
		msg.arg2 = this.taskId;
		handler.sendMessage(msg);
	}
}
