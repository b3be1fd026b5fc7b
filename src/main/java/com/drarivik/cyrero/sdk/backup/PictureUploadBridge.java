/*
 * Adapts upload callbacks to a PictureTransferListener, turning upload outcomes into the result
 * codes that backupPictures counts. Failures other than code 6 are sent to UploadFailReport, and
 * each failure is logged. Codes 5 and 6 become -26 and -15, other failures become -1, and success
 * becomes 0. A skip is forwarded only as onPictureDone, so it adds no result to the count.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.report.UploadFailReport;

/**
 * 将PictureUploadListener回调转发给PictureTransferListener的适配器
 */
class PictureUploadBridge implements PictureUploadListener {

	/** 该PictureUploadBridge所属的PictureTransferEngine引用 */
	final PictureTransferEngine engine;
	/** 由新建PictureUploadBridge对象时所确定的监听器 */
	private PictureTransferListener listener;

	/**
	 * 构造函数，PictureUploadBridge必须依赖于PictureTransferListener监听器
	 * 
	 * @param engine
	 *            该PictureUploadBridge的宿主PictureTransferEngine
	 * @param listener
	 *            新建PictureUploadBridge的回调函数接口
	 */
	PictureUploadBridge(PictureTransferEngine engine,
			PictureTransferListener listener) {
		this.engine = engine;
		this.listener = listener;
	}

	@Override
	public void onPictureProgress(Picture picture, long transferedBytes,
			long totalBytes, long retVal) {
		listener.onPictureProgress(picture, transferedBytes, totalBytes, retVal);
	}

	@Override
	public void onPictureFailed(Picture picture, int errorCode, String msg) {
		if (errorCode != 6) {
			UploadFailReport.create("图片上传前错误", errorCode, "").submit();
		}
		Logger.error(LogModule.backup, "图片上传前出错, 错误码:" + errorCode);
		int retErrorCode = -1;
		if (errorCode == 5) {
			retErrorCode = -26;
		} else if (errorCode == 6) {
			retErrorCode = -15;
		}
		listener.onPictureResult(picture, retErrorCode);
	}

	@Override
	public void onPictureSucceeded(Picture picture) {
		listener.onPictureResult(picture, 0);
	}

	@Override
	public void onPictureSkipped(Picture picture) {
		listener.onPictureDone(picture);
	}
}
