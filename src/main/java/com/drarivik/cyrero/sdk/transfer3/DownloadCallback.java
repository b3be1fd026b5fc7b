package com.drarivik.cyrero.sdk.transfer3;

/**
 * Callback interface for the restore operation
 */
public interface DownloadCallback {

	/**
	 * Reports download starts
	 * This is ignorable.
	 * @return Ignored
	 */
	int onStart();
	
	/**
	 * Reports a file will be downloaded
	 * This is ignorable.
	 * @param remote The file before restored, cannot be null.
	 * @return Ignored
	 */
	int onFileBegin(CloudFile remote);
	
	/**
	 * Reports a file has been downloaded
	 * @param remote The file before restored, cannot be null.
	 * <p>
	 * Member remote is exactly the same object sent to callback function
	 * in the corresponding file-begin callback.
	 * </p>
	 * @param result Error after downloading
	 * @return Ignored
	 */
	int onFileEnd(CloudFile remote, int result);
	
	/**
	 * Reports the progress of receiving data from server.
	 * @param remote The file to be restored, cannot be null.
	 * <p>
	 * Member remote is exactly the same object sent to callback function
	 * in the corresponding file-begin callback.
	 * </p>
	 * @param size The total bytes received so far
	 * @return Result code; the download is stopped when it is zero.
	 */
	int onProgress(CloudFile remote, long size);
	
	/**
	 * Reports all the file have been downloaded
	 * This is ignorable.
	 * @param stats Downloading result: error code, file counts and sizes.
	 * @return Ignored
	 */
	int onFinish(TransferStats stats);
}
