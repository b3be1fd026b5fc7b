/*
 * Routes messages for a CloudPictureDirDetailActivity after CacheMessageHandler's own handling.
 * The branches end a restore, end a cloud delete, end a data refresh, start a delete or restore
 * task depending on mConflictDialogCause, or count a failure and show the delete loading text
 * again. A task start that throws ServiceNotBoundException goes to the wrapper's
 * handleTaskErrorWithCallback. Its callback retries once only when it receives true; otherwise it
 * hides the loading view.
 */
package com.drarivik.cyrero.activity;

import android.os.Message;

import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.phototrims.backup.ResultCallback;
import com.drarivik.cmbackupsdk.phototrims.backup.ServiceNotBoundException;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.cache.CacheManager;
import com.drarivik.cyrero.cache.CacheMessageHandler;

/**
 * 图片备份的消息处理
 * 
 */
class PictureDirHandler extends CacheMessageHandler {

	final CloudPictureDirDetailActivity activity; 
	
	PictureDirHandler(CloudPictureDirDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 17002:
			activity.handleRestoreEnd(msg);
			break;
		case 18002: {
			// The cache is cleared on both outcomes. An arg1 of 0 shows the finish toast, sets
			// mDeletePicture, reloads the page and checks whether to finish. Any other code sets
			// intent result 1 and passes the code to onEngineFinished.
			activity.hideLoading();
			activity.setBottomTemViewVisibility(false);
			CacheManager.clearCache();

			if (msg.arg1 == 0) {
				//删除成功
				ToastUtil.showToastRes(activity,
						CmBackupSdkResourceIds.photostrim_tag_del_cloud_toast_finish);
				activity.mDeletePicture = true;
				activity.reloadPage();
				activity.checkForFinish();
			} else {
				activity.setIntentResultOk(1);
				activity.onEngineFinished(msg.arg1);
			}
			break;
		}
		case 120002:
			activity.onRefreshCloudDataEnd();
			Logger.info(LogModule.alone,
					"recive MSG_SCAN_CLOUD_END");
			break;
		case 50006:
			activity.hideLoading();
			if (activity.mConflictDialogCause == 2) {
				if (activity.mActionGuardHelper.checkNetworkAvailable()) {
					try {
						activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
						activity.startDeleteTask();
					} catch (ServiceNotBoundException e) {
						activity.mWrapper.handleTaskErrorWithCallback(e,
								new ResultCallback() {
									@Override
									public void onResult(boolean result) {
										if (result) {
											try {
												activity.startDeleteTask();
											} catch (ServiceNotBoundException e) {
												Logger.error(
														LogModule.delete,
														e.getMessage()
																+ " , retry failed.");
												activity.hideLoading();
											}
										} else {
											activity.hideLoading();
										}
									}
								});
					}
				}
				// mFailCount is reset for cause 2 even when the network check fails and no delete
				// starts.
				activity.mFailCount = 0;
			} else if (activity.mConflictDialogCause == 1) {
				try {
					activity.showLoading(CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
					activity.startRestoreTask();
				} catch (ServiceNotBoundException e1) {
					activity.mWrapper.handleTaskErrorWithCallback(e1,
							new ResultCallback() {
								@Override
								public void onResult(boolean result) {
									if (result) {
										try {
											activity.startRestoreTask();
										} catch (ServiceNotBoundException e) {
											Logger.error(
													LogModule.restore,
													e.getMessage()
															+ " , retry failed.");
											activity.hideLoading();
										}
									} else {
										activity.hideLoading();
									}
								}
							});
					e1.printStackTrace();
				}
			}

			// The cause is cleared to 0 whichever branch ran, so each cause is acted on once.
			activity.mConflictDialogCause = 0;
			break;
		case 12009:
			activity.mFailCount++;
			// The failure is counted even when no loading view exists; only the message update is
			// skipped.
			if (activity.mLoading != null) {
				activity.mLoading
						.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
			}

			break;

		default:
			break;
		}
	}

}
