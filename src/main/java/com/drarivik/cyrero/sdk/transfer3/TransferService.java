package com.drarivik.cyrero.sdk.transfer3;

import java.util.List;

/**
 * <p>
 * File transfer service: uploads, downloads, deletes and queries cloud files.
 * </p>
 *
 * <p>
 * Every operation returns 0 on success, or an error code otherwise.
 * </p>
 */
public interface TransferService {

	/**
	 * Uploads a local file to cloud.
	 * @param tid Task id, used to track task
	 * @param localFile The local file to upload.
	 * <p>
	 * The path must be set. Name, sequence, size, md5, hash and key are filled in when not set.
	 * </p>
	 * @param callback The callback instance, may be null.
	 * <p>
	 * Reports start, file begin, progress, file end and finish.
	 * </p>
	 * @return 0 on success, or an error code.
	 */
	int upload(long tid, LocalFile localFile, UploadCallback callback);
	
	/**
	 * Stops all current upload operations.
	 */
	void stopUpload();
	
	/**
	 * Downloads a cloud file to local disk.
	 * @param tid Task id, used to track task
	 * @param cloudFile The cloud file to download.
	 * <p>
	 * Key and hash must be given in the bean. If no name is set, it is loaded from the file metadata.
	 * </p>
	 * @param location Download directory, must not be empty.
	 * <p>
	 * The file is downloaded to the location joined with the filename.
	 * </p>
	 * @param restoreType Download type.
	 * <p>
	 * For types -1 and 1 the extras are requested and the file metadata is loaded after download.
	 * </p>
	 * @param callback The callback instance, may be null.
	 * <p>
	 * Reports start, file begin, progress, file end and finish.
	 * </p>
	 * @return 0 on success, or an error code.
	 */
	int download(long tid, CloudFile cloudFile, String location, int restoreType, DownloadCallback callback);
	
	/**
	 * Stops all current download operations.
	 */
	void stopDownload();
	
	/**
	 * <p>
	 * Deletes a list of files from cloud.
	 * </p>
	 * @param tid Task id, used to track task
	 * @param remoteFiles The cloud file list to delete, must not be null or empty.
	 * <p>
	 * Files are identified by their key.
	 * </p>
	 * @param callback The callback instance, may be null.
	 * <p>
	 * Reports start, file begin, file end and finish.
	 * </p>
	 * @return 0 on success, or an error code.
	 */
	int delete(long tid, List<CloudFile> remoteFiles, DeleteCallback callback);
	
	/**
	 * <p>
	 * Queries the file list backed up on the cloud.
	 * </p>
	 * <p>
	 * If the user account has changed since the last call, the local cache is cleared.
	 * </p>
	 * @param tid Task id, used to track task
	 * @param useCache Determines whether result is acquired from the cache only
	 * <p>
	 * If true, the result is given from the cached data.
	 * </p>
	 * <p>
	 * If false, the cache is first synced with the server.
	 * </p>
	 * @param fileList The list the queried files are added to, must not be null.
	 * @return 0 on success, or an error code.
	 */
	int queryFiles(long tid, boolean useCache, List<CloudFile> fileList);
}
