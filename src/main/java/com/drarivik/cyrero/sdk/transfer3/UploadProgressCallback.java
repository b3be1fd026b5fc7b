/*
 * Forwards upload progress from a transfer task to the caller's UploadCallback as a cumulative
 * byte count, and cancels the upload task when the callback returns 0 or the owning service's
 * upload stop flag is set.
 */
package com.drarivik.cyrero.sdk.transfer3;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.http.request.UploadTask;
import com.drarivik.cyrero.sdk.transfer.TaskListener;
import com.drarivik.cyrero.sdk.transfer.TransferTask;

class UploadProgressCallback implements TaskListener {

	final DefaultTransferService owner;
	
	private final UploadCallback uploadCallback;
	private final LocalFile localFile;
	private final UploadTask uploadTask;
	private long bytesSent;
	UploadProgressCallback(DefaultTransferService owner, UploadCallback uploadCallback, LocalFile localFile, UploadTask uploadTask) {
		this.owner = owner;
		this.uploadCallback = uploadCallback;
		this.localFile = localFile;
		this.uploadTask = uploadTask;
		this.bytesSent = 0;
	}
	
	@Override
	public void onTask(TransferTask task) {
		switch (task.getBufferSize()) {
		// progress event
		case 64:
			if (null != uploadCallback) {
				// Lengths accumulate, so events of 2048 and 2048 bytes report 2048 then 4096; with
				// no callback, neither progress nor the stop flag is checked.
				bytesSent += task.getLength();
				int code = uploadCallback.onProgress(localFile, bytesSent);
				if (0 == code || owner.uploadStopped) {
					Logger.debug(LogModule.openapi, "requestObject stop, callback code = " + code + ", mStopAllUpload = " + owner.uploadStopped);
					uploadTask.cancel();
				}	
			}
		}
	}

}
