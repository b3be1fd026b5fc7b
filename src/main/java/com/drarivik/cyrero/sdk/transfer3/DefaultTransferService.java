/*
 * Implements the transfer service on top of a CloudFileClient that is set up from the credentials.
 * Each public operation fires the callback's start event and runs an internal step that checks or
 * fills in the file bean. That step wraps a request in a task, hands it to the client and converts
 * the client's code with ErrorCodeConverter. The outcome goes into a fresh TransferStatsImpl that
 * is passed to onFinish. Uploads and downloads attach a progress listener that reads this
 * service's stop flags, which stopUpload and stopDownload set and which upload and download clear
 * on entry. Queries check the cached account, may sync the file list and its version with the
 * server, then read results from the local cache tables.
 */
package com.drarivik.cyrero.sdk.transfer3;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.common.util.PathUtils;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.BackupParams;
import com.drarivik.cyrero.sdk.backup.ChunkEntry;
import com.drarivik.cyrero.sdk.backup.CloudFileClient;
import com.drarivik.cyrero.sdk.backup.CodedMessage;
import com.drarivik.cyrero.sdk.backup.DownloadRequest;
import com.drarivik.cyrero.sdk.backup.FileIndex;
import com.drarivik.cyrero.sdk.backup.StringListRequest;
import com.drarivik.cyrero.sdk.http.request.FileTask;
import com.drarivik.cyrero.sdk.http.request.UploadTask;
import com.drarivik.cyrero.sdk.transfer.TaskListener;
import com.drarivik.cyrero.sdk.cloud.auth.Credentials;
import com.drarivik.cyrero.sdk.cache.AccountTable;
import com.drarivik.cyrero.sdk.cache.FileListTable;
import com.drarivik.cyrero.sdk.cache.FileVersionTable;
import com.drarivik.cyrero.sdk.cloud.util.ErrorCodeConverter;
import com.drarivik.cyrero.sdk.cloud.util.MetaDataUtils;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Default implementation of transfer service
 * </p>
 *
 */
public class DefaultTransferService implements TransferService {

	private Context context = null;
	private CloudFileClient client = null;
	/**
	 * Volatile because stopUpload and stopDownload may be called on another thread while a
	 * transfer runs, and the progress listeners read these flags through their owner reference.
	 */
	volatile boolean uploadStopped = false;
	volatile boolean downloadStopped = false;


	/**
	 * <p>
	 * Initializes the transfer service.
	 * </p>
	 * 
	 * @param context Application context, or Activity context, cannot be null.
	 * @param credentials User credentials: user id, token, app id and app secret, cannot be null.
	 */
	public DefaultTransferService(Context context, Credentials credentials) {
		// Fails fast with IllegalArgumentException; every later call dereferences the client built
		// from these credentials.
		if(context == null || credentials == null) {
			throw new IllegalArgumentException("Context and IAccountInfo cannnot be null");
		}
		this.context = context;
		// The client carries user, token, channel and secret for every request; getUser is later
		// compared with the cached account in checkAccountChanged.
		this.client = new CloudFileClient(context);
		client.setUser(credentials.getUserId());
		client.setToken(credentials.getToken());
		client.setChannel(credentials.getAppId());
		client.setSecret(credentials.getAppSecret());
	}

	@Override
	public int upload(long tid, LocalFile localFile, UploadCallback callback) {
		Logger.debug(LogModule.openapi, "uploadFile begin");
		// The flag is cleared on entry, so a stopUpload issued before this call has no effect on
		// it.
		uploadStopped = false;
		if(null != callback) {
			callback.onStart();
		}

		int code = -1;
		// A new stats object per call, so after one upload it holds exactly one success or one
		// failure.
		TransferStatsImpl statistics = new TransferStatsImpl();
		code = uploadInternal(tid, localFile, statistics, callback);

		if(null != callback) {
			callback.onFinish(statistics);
		}
		Logger.debug(LogModule.openapi, "uploadFile end, retcode = " + code + " mStopAllUpload = " + uploadStopped);
		return code;
	}

	private int uploadInternal(long tid, LocalFile localFile, 
			TransferStats statistics, final UploadCallback callback){
		Logger.debug(LogModule.openapi, "uploadFileInternal begin, tid = " + tid);
		int remoteStatusCode = -1;

		if (null != localFile) {
			Logger.debug(LogModule.openapi, "Upload file path = " + localFile.getPath());

			if(null != callback) {
				callback.onFileBegin(localFile);
			}

			// Preparation fills in missing name, sequence, size, md5, hash and key before the
			// request is built; any nonzero code skips the network step but still reaches
			// onFileEnd and the stats.
			remoteStatusCode = prepareLocalFile(localFile);

			if (remoteStatusCode == 0) {
				UploadTask task = new UploadTask();
				BackupParams params = new BackupParams(
						String.valueOf(tid),
						localFile.getKey(), localFile.getSize(),
						localFile.getHash(), localFile.getMd5(), localFile.getPath(), localFile.getExtras());
				// The listener gets this service and the task so it can cancel the task when the
				// progress callback returns 0 or stopUpload has been called.
				TaskListener taskListener = new UploadProgressCallback(this, callback, localFile, task);
				task.setResult(params);
				task.setCallback(taskListener);
				remoteStatusCode = client.backupFileAndDesc(task);	
				// The raw client code is mapped before it is reported, so callbacks and the return
				// value see the converted code.
				remoteStatusCode = ErrorCodeConverter.convertNetworkErrorCode(remoteStatusCode);
			}
			if (null != callback) {
				callback.onFileEnd(localFile, remoteStatusCode);
			}

			updateStats(remoteStatusCode, localFile, statistics);

		} else {
			// A null file skips every callback except onStart and onFinish, and leaves the stats
			// untouched at their defaults.
			remoteStatusCode = -100100;
		}
		Logger.debug(LogModule.openapi, "uploadFileInternal end, retcode = " + remoteStatusCode);

		return remoteStatusCode;
	}

	@Override
	public void stopUpload() {
		uploadStopped = true;
		Logger.debug(LogModule.openapi, "notify all upload stop");
	}

	@Override
	public int download(final long tid, final CloudFile cloudFile,
			final String downloadPath, final int downloadType,
			final DownloadCallback callback) {
		Logger.debug(LogModule.openapi,"downloadFile begin");
		downloadStopped = false;
		if(null != callback) {
			callback.onStart();
		}

		int code = -1;
		TransferStatsImpl statistics = new TransferStatsImpl();
		code = downloadInternal(tid, cloudFile, downloadPath, downloadType, statistics, callback);

		if(null != callback) {
			callback.onFinish(statistics);
		}
		Logger.debug(LogModule.openapi, "downloadFile end, retcode = " + code + " mStopAllDownload = " + downloadStopped);
		return code;
	}

	private int downloadInternal(long tid,
			final CloudFile cloudFile,
			String downloadPath,
			final int downloadType,
			TransferStats statistics, final DownloadCallback callback) {
		Logger.debug(LogModule.openapi, "downloadFileInternal begin, tid = " + tid
				+ " file = " + (null == cloudFile ? null : cloudFile.getName()) + " downpath = " + downloadPath
				+ " downloadType = " + downloadType);
		int remoteStatusCode = -1;
		// A null bean or an empty directory is rejected before onFileBegin, so in that case the
		// callback gets only onStart and onFinish.
		if (null == cloudFile || TextUtils.isEmpty(downloadPath)) {

			Logger.error(LogModule.openapi, "downloadFileInternal file = null or downpath is empty");
			remoteStatusCode = -100100;
		} else {
			if(null != callback) {
				callback.onFileBegin(cloudFile);
			}

			remoteStatusCode = validateCloudFile(cloudFile);

			String filenameCombinePath = null;
			if (remoteStatusCode == 0) {
				// The target is the download directory joined with the file name, which
				// validateCloudFile has made non-empty (loading it from metadata if needed).
				filenameCombinePath = PathUtils.joinPath(downloadPath,
						cloudFile.getName());
				// Guards against names that resolve outside the directory: a directory
				// "/sdcard/dl" with the name "../x" resolves to "/sdcard/x", which lacks the
				// prefix "/sdcard/dl/", so the result is -100102.
				if (!isInsideDirectory(downloadPath, filenameCombinePath)) {
					Logger.error(LogModule.openapi, "cloudFile.filename leads outside downpath");
					remoteStatusCode = -100102;
				}
			}

			if (remoteStatusCode == 0) {
				FileTask task = new FileTask();
				DownloadRequest request = new DownloadRequest(
						String.valueOf(tid), cloudFile.getKey(), downloadType,
						filenameCombinePath, cloudFile.getHash());
				final TaskListener taskListener = new DownloadProgressCallback(this, callback, cloudFile, task);
				task.setResult(request);
				task.setCallback(taskListener);

				// For types -1 and 1 the extras map is made non-null before the restore, so
				// restoreFileAndDesc is always handed a map for these types; other types pass
				// whatever the bean holds, possibly null.
				if (downloadType == -1 || downloadType == 1) {
					if (null == cloudFile.getExtras()) {
						cloudFile.setExtras(new HashMap<String, String>());
					}
				}
				remoteStatusCode = client.restoreFileAndDesc(task,
						cloudFile.getExtras());
				remoteStatusCode = ErrorCodeConverter.convertNetworkErrorCode(remoteStatusCode);
				if (remoteStatusCode == 0) {
					if (downloadType == -1 || downloadType == 1) {						
						// After a successful restore for these types, the name and type are loaded
						// from metadata; a nonzero result replaces the success code.
						int fileNameReservedResult = MetaDataUtils.loadFileNameAndType(cloudFile);

						if (fileNameReservedResult != 0) {
							remoteStatusCode = fileNameReservedResult;
						}
					}
				}
			}
			if(null != callback) {
				callback.onFileEnd(cloudFile, remoteStatusCode);
			}

			updateStats(remoteStatusCode, cloudFile, statistics);
		}
		Logger.debug(LogModule.openapi, "downloadFileInternal end, retcode = " + remoteStatusCode);
		return remoteStatusCode;
	}

	@Override
	public void stopDownload() {
		downloadStopped = true;
		Logger.debug(LogModule.openapi, "notify all download stop");
	}

	@Override
	public int delete(final long tid, List<CloudFile> list, final DeleteCallback callback) {
		Logger.debug(LogModule.openapi, "deleteFiles begin");
		int remoteStatusCode;
		if (null != callback) {
			callback.onStart();
		}

		TransferStatsImpl statistics = new TransferStatsImpl();

		// A null or empty list returns -100100 without onFileBegin or onFileEnd, and the stats
		// keep their zero counts.
		if (null == list || list.size() <= 0) {
			remoteStatusCode = -100100;
			Logger.debug(LogModule.openapi, "deleteFiles: fileList is null or empty");
		} else {
			remoteStatusCode = deleteInternal(tid, list, statistics, callback);
			if (remoteStatusCode == 0) {
				remoteStatusCode = 0;
			}
		}

		if (null != callback) {
			callback.onFinish(statistics);
		}
		Logger.debug(LogModule.openapi, "deleteFiles end, retCode = " + remoteStatusCode);
		return remoteStatusCode;
	}

	private int deleteInternal(long tid, List<CloudFile> fileList,
			TransferStats statistics, final DeleteCallback callback) {
		Logger.debug(LogModule.openapi, "deleteFileInternal begin, tid = " + tid
				+ " fileList = " + fileList.size());
		int deleteRemoteResult = -1;
		StringListRequest request = null;
		List<CodedMessage> returnLst = null;
		UploadTask<StringListRequest> task = null;
		// All onFileBegin events fire before the single batch request, and null entries get no
		// events.
		if (null != callback) {
			for (CloudFile file : fileList) {
				if (null != file) {
					callback.onFileBegin(file);
				}
			}
		}
		returnLst = new ArrayList<CodedMessage>();
		List<String> filekeyLst = new ArrayList<String>(1);
		// Only keys of non-null entries go into the one request; per-file results come back in
		// returnLst and are matched by key in updateDeleteStats.
		for (CloudFile file : fileList) {
			if (null != file) {
				filekeyLst.add(file.getKey());
			}
		}
		
		task = new UploadTask<StringListRequest>();
		request = new StringListRequest(String.valueOf(tid), filekeyLst);
		task.setResult(request);
		deleteRemoteResult = client.deleteFileAndDesc(task, returnLst);
		deleteRemoteResult = ErrorCodeConverter.convertNetworkErrorCode(deleteRemoteResult);
		updateDeleteStats(deleteRemoteResult, fileList, returnLst, statistics, callback);
		Logger.debug(LogModule.openapi, "deleteFileInternal end, retCode = " + deleteRemoteResult);
		return deleteRemoteResult;
	}

	@Override
	public int queryFiles(long tid, boolean useLocal,
			List<CloudFile> outputFiles) {
		Logger.debug(LogModule.openapi, "queryFileList start: tid = " + tid + " queryCache = " + useLocal);
		int retCode = -1;

		if (null == outputFiles) {
			Logger.debug(LogModule.openapi, "queryFileList fileList is null");

		}

		// Runs before any sync or read, so a cache left by another user is cleared before it can
		// be returned.
		checkAccountChanged();

		if (!useLocal) { 
			retCode = syncFileList(tid);
		}

		// With useLocal true the cache is read even though retCode is still -1; with false it is
		// read only when the sync returned 0, otherwise the sync error is returned.
		if (isCacheUsable(useLocal, retCode)) {	
			retCode = loadCachedFiles(tid, outputFiles);
		}

		Logger.debug(LogModule.openapi, "queryFileList end: retCode = " + retCode);
		return retCode;
	}

	private void checkAccountChanged() {
		String previousAccount = AccountTable.getInstance(context)
				.getAccount();

		String currentAccount = client.getUser();

		// An empty stored account, for example on first use, also triggers the reset: the new
		// account is saved and both the file list and version tables are emptied.
		if (TextUtils.isEmpty(previousAccount)
				|| !previousAccount.equals(currentAccount)) {

			AccountTable.getInstance(context).saveAccount(currentAccount);
			FileListTable.getInstance(context).deleteAll();
			FileVersionTable.getInstance(context).deleteAll();

			Logger.debug(LogModule.openapi, "User account has been changed from \""
					+ previousAccount + "\"" + " to \"" + currentAccount
					+ "\", files cache cleared.");
		}
	}

	private int syncFileList(long tid){

		int remoteStatusCode = -1;

		// The cached version for this tid is sent with the sync request; the server's returned
		// version is stored only when entries come back.
		long localVersion = FileVersionTable.getInstance(context)
				.getVersion(tid);

		FileIndex fileIndex = new FileIndex();
		FileTask<ChunkEntry> syncFileTask = new FileTask<ChunkEntry>();
		ChunkEntry chunkEntry = new ChunkEntry(String.valueOf(tid), localVersion);
		syncFileTask.setResult(chunkEntry);
		remoteStatusCode = client.syncFileAndDesc(syncFileTask, fileIndex);

		Logger.debug(LogModule.openapi, "queryFileList syncFileAndDesc: retCode = " + remoteStatusCode);

		remoteStatusCode = ErrorCodeConverter.convertNetworkErrorCode(remoteStatusCode);
		if (remoteStatusCode == 0) {
			List returnLst = fileIndex.getEntries();

			if (null != returnLst && returnLst.size() > 0) {

				// The returned entries are passed both to saveFiles and to removeFiles on the file
				// list table, and only then is the new version recorded.
				FileListTable.getInstance(context).saveFiles(tid, returnLst, false);
				FileListTable.getInstance(context).removeFiles(tid,returnLst);
				FileVersionTable.getInstance(context).saveVersion(tid, fileIndex.getVersion());

				Logger.debug(LogModule.openapi,
						"syncFileAndDesc result.getDataLst.size: " + returnLst.size());
			} else {
				Logger.debug(LogModule.openapi,
						"syncFileAndDesc result.getDataLst.size = 0");
			}
		}
		return remoteStatusCode;
	}

	private int loadCachedFiles(long tid, List<CloudFile> outputFiles) {

		int remoteStatusCode = -1;

		// A null output list gives -100100, and a null listing from the table gives -100200; on
		// success rows are appended to, not replacing, the caller's list.
		if (null != outputFiles) {
			List listData;
			listData = FileListTable.getInstance(context).listFiles(tid);
			if (null != listData) {
				Logger.debug(LogModule.openapi, "queryFileList listData.size():" + listData.size());
				outputFiles.addAll(listData);
				remoteStatusCode = 0;
			} else {
				remoteStatusCode = -100200;
			}
		} else {
			remoteStatusCode = -100100;
		}

		return remoteStatusCode;
	}

	private int prepareLocalFile(LocalFile localFile) {

		int remoteStatusCode = -1;
		File originalFile = null;

		if (null == localFile) {
			Logger.error(LogModule.openapi, "localFile == null");
			remoteStatusCode = -100100;

		} else if (TextUtils.isEmpty(localFile.getPath())) {
			Logger.error(LogModule.openapi, "localFile.path is empty");
			remoteStatusCode = -100101;

		} else {
			if (TextUtils.isEmpty(localFile.getName())) {
				localFile.setName(PathUtils.getFileName(localFile.getPath()));
			}

			// A zero or negative sequence gets the next value from the shared counter in
			// TransferUtils.
			if (localFile.getSequence() <= 0) {
				TransferUtils.assignSequence(localFile);
			}

			// A size of 0 means not set, so the size is read from disk; a file that is still empty
			// or absent (File.length returns 0) fails with -100104.
			if (0 == localFile.getSize()) {
				originalFile = toFile(localFile);
				long fileSize = originalFile.length();

				if (0 == fileSize) {
					Logger.error(LogModule.openapi, "localFile.size is zero");
					remoteStatusCode = -100104;
					return remoteStatusCode;
				}
				localFile.setSize(fileSize);
			}

			if (TextUtils.isEmpty(localFile.getMd5())) {
				// The File object is created lazily and reused by the md5, hash and size steps, so
				// at most one is built per call.
				if (null == originalFile) {
					originalFile = toFile(localFile);
				}

				String fileMD5 = HashUtil
						.md5File(originalFile);

				if (!TextUtils.isEmpty(fileMD5)) {
					localFile.setMd5(fileMD5);
				} else {
					Logger.error(LogModule.openapi,
							"localFile calc md5 error, path:"
									+ localFile.getPath());

					remoteStatusCode = -100105;
					return remoteStatusCode;
				}
			}

			if (TextUtils.isEmpty(localFile.getHash())) {
				if (null == originalFile) {
					originalFile = toFile(localFile);
				}

				String fileHash = HashUtil
						.hashFile(originalFile);

				if (!TextUtils.isEmpty(fileHash)) {
					localFile.setHash(fileHash);
				} else {
					Logger.error(LogModule.openapi,
							"localFile calc hash error, path:"
									+ localFile.getPath());

					remoteStatusCode = -100106;
					return remoteStatusCode;
				}
			}

			// The key must come after size and hash because fillSignature hashes path, size and
			// hash together and leaves the key empty if any of them is missing.
			if (TextUtils.isEmpty(localFile.getKey())) {
				TransferUtils.fillSignature(localFile);

				if (!TextUtils.isEmpty(localFile.getKey())) {
					remoteStatusCode = 0;
				} else {
					Logger.error(LogModule.openapi,
							"localFile.filekey is empty, path:"
									+ localFile.getPath());

					remoteStatusCode = -100107;
					return remoteStatusCode;
				}
			}
			// The metadata step's result becomes the return code, so even with every field already
			// set, success still depends on setNeededMetaData returning 0.
			remoteStatusCode = MetaDataUtils.setNeededMetaData(localFile);
		}

		return remoteStatusCode;
	}

	private int validateCloudFile(CloudFile cloudFile) {
		int retCode = -1;
		if (null == cloudFile) {
			Logger.error(LogModule.openapi,"cloudFile == null");
			retCode = -100100;
			return retCode;
		} else if (TextUtils.isEmpty(cloudFile.getName())) {
			// A missing name is first loaded from metadata; only if it is still empty does
			// validation fail with -100102.
			MetaDataUtils.loadFileName(cloudFile);
			if (TextUtils.isEmpty(cloudFile.getName())) {
				Logger.error(LogModule.openapi,"cloudFile.filename is empty");
				retCode = -100102;
				return retCode;
			}
		}
		// Key and hash are checked after the name, so a bean missing both reports only the key
		// error, -100107.
		if (TextUtils.isEmpty(cloudFile.getKey())) {
			Logger.error(LogModule.openapi,"cloudFile.filekey is empty");
			retCode = -100107;
			return retCode;
		}
		if (TextUtils.isEmpty(cloudFile.getHash())) {
			Logger.error(LogModule.openapi,"cloudFile.filehash is empty");
			retCode = -100106;
			return retCode;
		}
		retCode = 0;

		return retCode;
	}

	private File toFile(LocalFile localFile) {
		return new File(localFile.getPath());
	}

	private static boolean isInsideDirectory(String directory, String path) {
		try {
			String base = new File(directory).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is appended so that a sibling such as "/sdcard/dl2/x" does not pass as
			// inside "/sdcard/dl".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isCacheUsable(boolean useLocal, int networkRetCode) {
		return useLocal || (!useLocal && networkRetCode == 0);
	}

	/**
	 * Shared by upload and download: the file's size goes to the success or fail totals and the
	 * result code is overwritten with this file's code.
	 */
	private void updateStats(int code, FileInfo file, TransferStats statistics){
		if(code == 0) {
			statistics.setSuccessSize(statistics.getSuccessSize()+file.getSize());
			statistics.setSuccessCount(statistics.getSuccessCount()+1);
		} else {
			statistics.setFailSize(statistics.getFailSize()+file.getSize());
			statistics.setFailCount(statistics.getFailCount()+1);
		}
		statistics.setResultCode(code);
	}

	private void updateDeleteStats(int code, List<CloudFile> originalFiles, List<CodedMessage> returns,
			TransferStats stats, DeleteCallback callback) {
		if(code == 0) {
			long successSize = stats.getSuccessSize();
			long failSize = stats.getFailSize();
			int successCount = 0;

			// Each file's own code from the server decides its bucket; a key absent from the
			// returned messages counts as -1, a failure.
			for(CloudFile f: originalFiles){
				if(null != f) {
					int resultCode = findFileStatus(f, returns);
					if (0 == resultCode) {
						successCount += 1;
						successSize += f.getSize();
					} else {
						failSize += f.getSize();
					}
					
					if (null != callback) {
						callback.onFileEnd(f, resultCode);
					}
				}
			}
			stats.setSuccessSize(successSize);
			stats.setFailSize(failSize);
			stats.setSuccessCount(stats.getSuccessCount()+successCount);
			// Fail count is the list size minus successes, so two files with one success add one
			// failure.
			stats.setFailCount(stats.getFailCount()+originalFiles.size()-successCount);
		} else {
			// When the batch call itself fails, every non-null file is reported with the batch
			// code and its size counted as failed.
			long failSize = stats.getFailSize();
			for(CloudFile f: originalFiles) {
				if (null != f) {
					failSize+= f.getSize();
					if (null != callback) {
						callback.onFileEnd(f, code);
					}
				}
			}
			stats.setFailSize(failSize);
			stats.setFailCount(stats.getFailCount()+originalFiles.size());
		}

		stats.setResultCode(code);
	}

	private int findFileStatus(FileInfo originalFile, List<CodedMessage> deleteResults) {
		for (CodedMessage coded : deleteResults) {
			// Matches on the message text of each returned entry; files with a null key never
			// match and fall through to -1.
			if (originalFile.getKey() != null && originalFile.getKey().equals(coded.getMessage())) {
				return coded.getCode();
			}
		}

		return -1;
	}
}
