package com.drarivik.cyrero.sdk.transfer3;

/**
 * <p>
 * Callback interface for the backup operation
 * </p>
 *
 */
public interface UploadCallback {
	/**
	 * On start
	 * This is ignorable.
	 * @return Ignored
	 */
	int onStart();
	
	/**
	 * Reports the progress of sending.
	 * @param local Local file object be uploaded, not null.
	 * <p>Member local is exactly the same object sent to callback function
	 * in the corresponding file-begin callback.
	 * </p>
	 * @param sent The total bytes sent so far
	 * @return Result code; the upload is stopped when it is zero.
	 */
	int onProgress(LocalFile local, long sent);
	
	/**
	 * When a file is about to upload
	 * This is ignorable.
	 * @param local Local file object to be uploaded, not null.
	 * <p>
	 * In this phase the file is not prepared yet,
	 * 	so size, md5, hash and key may not be set.
	 * </p>
	 * @return Ignored
	 */
	int onFileBegin(LocalFile local);
	
	/**
	 * When a file is end upload
	 * @param local Local file object to be uploaded, not null.
	 * <p>Member local is exactly the same object sent to callback function
	 * in the corresponding file-begin callback.
	 * </p>
	 * @param result The result code
	 * @return Ignored
	 */
	int onFileEnd(LocalFile local, int result);

	/**
	 * On finish
	 * @param stats Uploading result: error code, file counts and sizes.
	 * @return Ignored
	 */
	int onFinish(TransferStats stats);
}
