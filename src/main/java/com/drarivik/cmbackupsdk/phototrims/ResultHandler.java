/*
 * Dispatches TaskResult messages to their task on the handler's thread: what 1 calls finish with
 * the first value, what 2 calls onProgressUpdate with all values.
 */
package com.drarivik.cmbackupsdk.phototrims;

import android.os.Handler;
import android.os.Message;

/*
 * 为Asynctask服务
 */
class ResultHandler extends Handler {
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void handleMessage(Message msg) {
		TaskResult result = (TaskResult) msg.obj;
		switch (msg.what) {
		case 1:
			// There is only one result
			result.task.finish(result.data[0]);
			break;
		case 2:
			result.task.onProgressUpdate(result.data);
			break;
		}
	}
}
