/*
 * Routes messages for a BaseCloudDetailActivity by their what code, after CacheMessageHandler has
 * handled each one. Each branch calls back into the activity: it ends a restore, hides loading
 * after a cloud delete, ends a data refresh, acts on mConflictDialogCause, finishes with a
 * token-error result, starts a cloud delete, or hands a Bundle to the local scan helper. For cause
 * 2, the conflict branch posts 12007 to the activity's handler. That message comes back into this
 * class's own delete branch, so the delete starts from the queue rather than inline.
 */
package com.drarivik.cyrero.activity;

import android.os.Bundle;
import android.os.Message;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.activity.scan.LocalScanHelper;
import com.drarivik.cyrero.cache.CacheMessageHandler;
import com.drarivik.cyrero.ui.dialog.LoadingView;

/**
 * 云端详情页的消息处理
 * 
 */
class BaseCloudDetailHandler extends CacheMessageHandler {

	final BaseCloudDetailActivity activity;

	BaseCloudDetailHandler(BaseCloudDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Base handling runs first for every message, including codes that this switch ignores.
		super.handleMessage(msg);
		switch (msg.what) {
		case 17002:
			activity.handleRestoreEnd(msg);
			break;
		case 18002:
			activity.hideLoading();
			activity.onDeleteCloudEnd(msg.arg1);
			break;
		case 120002:
			activity.onRefreshCloudDataEnd();
			Logger.info(LogModule.alone,
					"recive MSG_SCAN_CLOUD_END");
			break;
		case 50006:
			activity.hideLoading();
			// Cause 2 resets mFailCount and, if the network check passes and the activity's
			// handler exists, queues 12007 to start a delete. Cause 1 reruns the bottom restore
			// button action. Any other cause does nothing here but is still cleared below.
			if (activity.mConflictDialogCause == 2) {
				activity.mFailCount = 0;
				if (activity.mActionGuardHelper.checkNetworkAvailable() && activity.mHandler != null) {
					activity.mHandler.sendEmptyMessage(12007);
				}
			} else if (activity.mConflictDialogCause == 1) {
				activity.onBottomRestoreBtnClick();
			}

			// Clearing the cause to 0 makes a repeat of this message do nothing until the activity
			// sets a cause again.
			activity.mConflictDialogCause = 0;
			break;
		case 12011:
			activity.setResult(BaseCloudDetailActivity.RESULT_TOKEN_ERROR);
			activity.onFinish();
			break;

		case 12007:
			activity.addDeleteItems();
			// addDeleteItems runs before the try, so it is not repeated when the callback retries.
			// If the service is not bound, handleTaskErrorWithCallback gets the exception, and the
			// callback retries the delete whatever result it receives. A second
			// ServiceNotBoundException is only logged.
			try {
				activity.mEngineWrapper.deleteCloudAsync(activity.mDetailType);
				activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
				// The multi-used-space tip flag is cleared only when the first delete call returns
				// without throwing; the retry path leaves it as it is.
				CmbSdkPrefs.getInstance().setCloudSpaceMutiUsedTipsShowed(
						false);
			} catch (ServiceNotBoundException e) {
				activity.mEngineWrapper.handleTaskErrorWithCallback(e,
						new ResultCallback() {
							@Override
							public void onResult(boolean result) {
								try {
									activity.mEngineWrapper.deleteCloudAsync(activity.mDetailType);
									activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
								} catch (ServiceNotBoundException e) {
									Logger.info(
											LogModule.backup,
											e.getMessage());
								}
							}
						});
			}
			break;
		// Same delete flow as 12007, except that mFailCount rises after each started attempt and
		// the tip flag is left alone.
		case 12009:
			activity.addDeleteItems();
			try {
				activity.mEngineWrapper.deleteCloudAsync(activity.mDetailType);
				activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
				activity.mFailCount++;
			} catch (ServiceNotBoundException e) {
				activity.mEngineWrapper.handleTaskErrorWithCallback(e,
						new ResultCallback() {
							@Override
							public void onResult(boolean result) {
								try {
									activity.mEngineWrapper.deleteCloudAsync(activity.mDetailType);
									activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
									activity.mFailCount++;
								} catch (ServiceNotBoundException e) {
									Logger.info(
											LogModule.backup,
											e.getMessage());
								}
							}
						});
			}
			break;
		case 140005:
			if (activity.mLoading == null) {
				activity.mLoading = new LoadingView(activity);
			}
			// msg.obj must be a Bundle here, but the cast runs only when mNeedToBackupContacts is
			// set. The loading view is still created above in either case.
			if (activity.mNeedToBackupContacts) {
				Bundle obj = (Bundle) msg.obj;
				LocalScanHelper.handleScanRequest(activity,
						activity.mLoading, obj);
			}

			break;

		default:
			break;
		}
	}
}
