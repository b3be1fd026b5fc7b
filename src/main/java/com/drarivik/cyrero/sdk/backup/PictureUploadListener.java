package com.drarivik.cyrero.sdk.backup;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

/**
 * 照片上传结果监听器
 */
public interface PictureUploadListener {

	/**
	 * 当某张图片上传进度变化时调用
	 * 
	 * @param picture
	 *            正在传输的图片
	 * @param transferedBytes
	 *            已上传的字节数
	 * @param totalBytes
	 *            照片总字节数
	 * @param retVal
	 *            照片传输结果
	 */
	public abstract void onPictureProgress(Picture picture,
			long transferedBytes, long totalBytes, long retVal);

	/**
	 * 当某张图片上传失败时调用该函数
	 * 
	 * @param picture
	 *            上传失败的图片信息
	 * @param errorCode
	 *            错误码
	 * @param msg
	 *            错误消息.
	 */
	public abstract void onPictureFailed(Picture picture, int errorCode,
			String msg);

	/**
	 * 当某张图片上传完成后调用
	 */
	public abstract void onPictureSucceeded(Picture picture);

	/**
	 * 当某张图片被跳过时调用
	 * 
	 * @param picture
	 *            被跳过的图片
	 */
	public abstract void onPictureSkipped(Picture picture);
}
