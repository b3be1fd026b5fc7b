/*
 * Runs on the main looper: message code 1 finishes the task with its single result, and code 2
 * passes the carried values to onProgressUpdate.
 */
package ks.cm.antivirus.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class InternalHandler extends Handler {
	InternalHandler() {
		super(Looper.getMainLooper());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void handleMessage(Message msg) {
		AsyncTaskResult result = (AsyncTaskResult) msg.obj;
		switch (msg.what) {
			case 1:
				result.task.finish(result.data[0]);
				break;
			case 2:
				result.task.onProgressUpdate(result.data);
				break;
		}
	}
}
