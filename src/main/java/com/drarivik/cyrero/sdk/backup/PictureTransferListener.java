package com.drarivik.cyrero.sdk.backup;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

public interface PictureTransferListener {
	/**
	 * 当某张照片备份完成时调用这个函数,用以通知调用端照片备份已结束
	 * 
	 * @param picture
	 *            已经备份完成的图片
	 */
	public void onPictureDone(Picture picture);

	/**
	 * 当某张照片得到备份结果时调用这个函数，用以返回详细的结果
	 * 
	 * @param picture
	 *            已经备份完成的图片
	 * @param errorCode
	 *            照片备份的结果
	 */
	public void onPictureResult(Picture picture, int errorCode);

	/**
	 * 当某张照片上传过程中发生进度变化时调用这个函数，用以返回当前的进度
	 * 
	 * @param picture
	 *            当前正在备份的图片
	 * @param transferedBytes
	 *            已备份成功的字节数
	 * @param totalBytes
	 *            照片需要被备份的总字节数
	 * @param retVal
	 *            进度回调的附加值
	 */
	public void onPictureProgress(Picture picture, long transferedBytes,
			long totalBytes, long retVal);
}
