/*
 * Forwards download progress from a transfer task to the caller's DownloadCallback, keeping a
 * running byte total, and cancels the task when the callback returns 0 or the owning service's
 * download stop flag is set.
 */
package com.drarivik.cyrero.sdk.transfer3;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.http.request.FileTask;
import com.drarivik.cyrero.sdk.transfer.TaskListener;
import com.drarivik.cyrero.sdk.transfer.TransferTask;

class DownloadProgressCallback implements TaskListener {

	final DefaultTransferService owner;
	
	private final DownloadCallback downloadCallback;
	private final CloudFile cloudFile;
	private final FileTask downloadTask;
	private long bytesReceived;

	DownloadProgressCallback(DefaultTransferService owner, DownloadCallback downloadCallback, CloudFile cloudFile, FileTask downloadTask) {
		this.owner = owner;
		this.downloadCallback = downloadCallback;
		this.cloudFile = cloudFile;
		this.downloadTask = downloadTask;
		this.bytesReceived = 0;
	}

	@Override
	public void onTask(TransferTask task) {
		switch (task.getBufferSize()) {
		// progress event
		case 64:
			if (null != downloadCallback) {
				// Each event's length is added to the total, so events of 4096 then 1024 bytes
				// report 4096 and then 5120; the stop flag is only checked when a callback is
				// present.
				bytesReceived += task.getLength();
				int code = downloadCallback.onProgress(cloudFile, bytesReceived);
				if (0 == code || owner.downloadStopped) {
					Logger.debug(LogModule.openapi, "requestObject stop, callback code = " + code + ", mStopAllDownload = " + owner.downloadStopped);
					downloadTask.cancel();
				}
			}
		}
	}
}
