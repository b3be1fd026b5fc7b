/*
 * Handles messages for a CloudPicturePreviewActivity after CacheMessageHandler's handling. The
 * branches end a cloud delete with a success or failure callback, count a failure while showing
 * the loading text, or toast a restore outcome. The success toast is built from two string
 * resources.
 */
package com.drarivik.cyrero.activity;

import android.os.Message;

import com.drarivik.cleanmaster.toast.ToastUtil;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cyrero.cache.CacheMessageHandler;
import com.drarivik.cyrero.sdk.core.db.item.Picture;

/**
 * 图片备份的消息处理
 * 
 */
class PicturePreviewHandler extends CacheMessageHandler {

	final CloudPicturePreviewActivity activity; 
	
	PicturePreviewHandler(CloudPicturePreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 18002:
			// mLoading is used here and in the next branch without a null check, so it must exist
			// before these messages arrive.
			activity.mLoading.hide();
			if (msg.arg1 == 0) {
				activity.onDeleteCloudSuccess();
			} else {
				activity.onDeleteCloudFail(msg.arg1);
			}
			break;
		case 12009: {
			activity.mFailCount++;
			activity.mLoading
					.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
			break;
		}
		case 17002:
			// An arg1 of 0 counts as success. The toast joins the success text and a path notice
			// filled with "Download", on two lines.
			if (msg != null && msg.arg1 == 0) {
				String message = activity.getString(
						CmBackupSdkResourceIds.photostrim_tag_picture_preview_restore_to_local_success)
						+ "\n"
						+ activity.getString(
								CmBackupSdkResourceIds.photostrim_tag_picture_preview_restore_to_local_path_notice,
								"Download");
				ToastUtil.showToastMessage(activity.getApplicationContext(), message);
			} else {
				ToastUtil.showToastRes(activity.getApplicationContext(),
						CmBackupSdkResourceIds.photostrim_tag_picture_preview_restore_to_local_faild);
			}
			break;
		case 12007: {
			// Loading text is shown only when a current picture exists; with none, this branch
			// does nothing.
			Picture currentPicture = activity.getCurrentPicture();
			if (currentPicture != null) {
				activity.mLoading.showMessageRes(1, CmBackupSdkResourceIds.photostrim_tag_del_cloud_loading_text);
				long[] ids = new long[1];
				ids[0] = currentPicture.getId();
			}
			break;
		}
		default:
			break;
		}
	}

}
