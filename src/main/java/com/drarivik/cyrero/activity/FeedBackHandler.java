/*
 * Turns the outcome of sending feedback into a toast for a FeedBackActivity. Codes 1 and 2 are not
 * acted on directly: each posts a new code-3 message carrying 0 or -1 in arg1. The code-3 branch
 * hides the loading dialog, shows a success or failure toast, and finishes the activity only on
 * success.
 */
package com.drarivik.cyrero.activity;

import android.os.Message;
import android.widget.Toast;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.BackupToast;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cyrero.cache.CacheMessageHandler;

class FeedBackHandler extends CacheMessageHandler {

	final FeedBackActivity activity; 

	FeedBackHandler(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		// This overrides dispatchMessage rather than handleMessage and calls the parent first, so
		// the switch runs after the parent's dispatch. An arg1 other than 0 or -1 only hides the
		// dialog.
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 1: {
			Message successMsg = Message.obtain();
			successMsg.what = 3;
			successMsg.arg1 = 0;
			sendMessage(successMsg);
			break;
		}
		case 2: {
			Message failMsg = Message.obtain();
			failMsg.what = 3;
			failMsg.arg1 = -1;
			sendMessage(failMsg);
			break;
		}
		case 3: {
			int sendCode = msg.arg1;
			activity.mLoadingDlgManager.hide();
			if (sendCode == 0) {
				BackupToast.makeTextFromResource(
						BackupSdk.appContext,
						CmBackupSdkResourceIds.photostrim_tag_feedback_success,
						Toast.LENGTH_LONG).show2();
	
				
				activity.finish();
			} else if (sendCode == -1) {
				BackupToast.makeTextFromResource(
						BackupSdk.appContext,
						CmBackupSdkResourceIds.photostrim_tag_feedback_fail,
						Toast.LENGTH_LONG).show2();
			}
			break;
		}
		default:
			break;
		}
	}

}
