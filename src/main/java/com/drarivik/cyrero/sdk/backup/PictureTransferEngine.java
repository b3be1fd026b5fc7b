/*
 * Drives picture backup, restore, download and cloud checks, handing backup, listing and deletion
 * to a PictureBackup and restore and download to a PictureTransfer. backupPictures sends pictures
 * in batches of five, filters each batch, and reports or queues each picture by its server state.
 * It then blocks on completionLock until every picture has a result, stop() is called, or a
 * watcher thread finds no remaining tasks. The stopped flag, set by stop() and cleared by start(),
 * is polled by the loops and by the chunk and download methods.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.report.UploadFailReport;
import com.drarivik.cyrero.sdk.storage.BackupStorage;
import com.drarivik.cyrero.sdk.storage.ThumbnailSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图片备份及还原的传输引擎 <br>
 * 备份通过PictureBackup完成, 还原和下载通过PictureTransfer完成
 */
public class PictureTransferEngine {

	/**
	 * backupPictures waits on this lock; stop(), the callback for the last expected result and the
	 * watcher thread notify it.
	 */
	Object completionLock = new Object();
	/**
	 * Guards doneCount and failCount, which result callbacks update.
	 */
	Object countLock = new Object();
	/** 备份失败的图片数量 */
	int failCount = 0;
	/** 已得到备份结果的图片数量 */
	int doneCount = 0;

	private int resultCode = 0;

	boolean stopped = false;

	PictureBackup localEngine = null;
	private PictureTransfer cloudEngine = null;
	/** Android系统上下文 */
	private Context context = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Android系统上下文
	 */
	public PictureTransferEngine(Context context) {

		this.context = context;
		localEngine = new PictureBackup(context);
		cloudEngine = new PictureTransfer(context);

	}

	/**
	 * 启动(恢复)图片传输
	 */
	public int start() {
		stopped = false;
		localEngine.resume();
		cloudEngine.resume();
		return 0;
	}

	/**
	 * 停止图片传输并唤醒等待中的备份
	 * 
	 * @return 始终返回0
	 */
	public int stop() {
		stopped = true;
		localEngine.pause();
		cloudEngine.cancel();
		// Wakes a waiting backupPictures, which then yields -15 before error mapping unless every
		// picture had already succeeded.
		synchronized (this.completionLock) {
			completionLock.notify();
		}
		return 0;
	}

	/**
	 * 本函数是备份图片的主体函数，它按每5张一批向服务器传输图片信息，并等待所有图片得到结果
	 * 
	 * @param pictures
	 *            图片元信息传输列表
	 * @param errorMap
	 *            错误信息map
	 * @param backupPictures
	 *            保存备份的图片信息
	 * @param transListener
	 *            本方法的本地信息收集和网络上传的回调接口
	 * @return 错误结果
	 */
	public int backupPictures(List<Picture> pictures,
			Map<String, Integer> errorMap, final StringBuffer backupPictures,
			final PictureTransferListener transListener) {
		// If there is no stop and not every picture succeeds, the -1 set here is what reaches
		// mapErrorCode.
		this.doneCount = 0;
		this.failCount = 0;
		this.resultCode = -1;
		if (pictures == null || pictures.size() == 0) {
			Logger.warn(LogModule.backup, "没有图片需要备份");
			return 0;
		}
		final int totalNum = pictures.size();

		synchronized (completionLock) {
			// 备份前清空之前未完成的备份线程状态
			localEngine.clearTasks();
		}

		/**
		 * 本函数是备份函数的扩展，它将结果信息通知给调用端
		 */
		PictureTransferListener listener = new PictureTransferListener() {
			/**
			 * 当某张图片传输进度变化时调用
			 */
			public void onPictureProgress(Picture picture,
					long transferedBytes, long totalBytes, long retVal) {
				transListener.onPictureProgress(picture, transferedBytes,
						totalBytes, retVal);
			}

			/**
			 * 当某张图片的信息完成备份的过程中调用
			 * 
			 * @param picture
			 *            完成备份的图片信息
			 */
			public void onPictureDone(Picture picture) {
				transListener.onPictureDone(picture);
			}

			/**
			 * 当某张图片传输结果已经确定的时候调用
			 * 
			 * @param picture
			 *            完成备份的图片信息
			 * @param errorCode
			 *            照片备份结果
			 */
			public void onPictureResult(Picture picture, int errorCode) {
				boolean isFinish = false;
				// Every result, whether from filtering, server states or the upload bridge, raises
				// doneCount once; -26 and -29 count as done but not as failures. Because
				// increments are serialised here, only one callback sees doneCount equal totalNum,
				// and that callback wakes the caller after forwarding the result.
				synchronized (countLock) {
					doneCount++;
					// 如果完成的照片个数等于目标数量则标示备份任务完成
					if (totalNum == doneCount) {
						isFinish = true;
					}

					if (errorCode != 0 && errorCode != -26 && errorCode != -29) {
						failCount++;
					}
				}

				transListener.onPictureResult(picture, errorCode);
				if (isFinish) {
					synchronized (completionLock) {
						completionLock.notify();
					}
				}
			}
		};

		List<Picture> tempPictures = new ArrayList<Picture>();
		// 该循环主要用于将所有图片按照每5张一份来分别处理
		int backupNum = 0;
		for (Picture picture : pictures) {
			// A stop here returns -15 at once, without waiting for batches already sent.
			if (stopped) {
				return -15;
			}
			backupNum++;
			tempPictures.add(picture);
			// A batch goes out at 5, 10, 15 and so on, since both tests hold only for multiples of
			// five; 12 pictures give batches of 5 and 5, then 2 after the loop.
			if (backupNum == 5) {
				backupBatch(tempPictures, errorMap, backupPictures, listener);
				tempPictures.clear();

			} else if ((backupNum - 5) % 5 == 0) {
				backupBatch(tempPictures, errorMap, backupPictures, listener);
				tempPictures.clear();

			}
		}

		if (tempPictures.size() > 0) {
			backupBatch(tempPictures, errorMap, backupPictures, listener);
			tempPictures.clear();
		}

		synchronized (completionLock) {
			try {
				// 额外启动线程定时检查上传任务是否已全部结束
				new Thread() {
					public void run() {
						super.run();
						while (true) {

							try {
								Thread.sleep(1000 * 10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (stopped) {
								break;
							}

							if (localEngine.hasTasks()) {
								continue;
							} else {
								break;
							}
						}

						synchronized (completionLock) {
							completionLock.notifyAll();
						}
					}

				}.start();

				// This is a single wait, not a loop: the first notifier ends it, and the result
				// comes from the counts at that moment.
				completionLock.wait();
			} catch (InterruptedException interruptedException) {
				interruptedException.printStackTrace();

			}
		}
		if (failCount == 0 && doneCount == totalNum) {
			this.resultCode = 0;
		} else {
			if (stopped) {
				this.resultCode = -15;
			}
		}

		// mapErrorCode can override even a 0; for example, a single "10001" key in errorMap yields
		// -27.
		this.resultCode = mapErrorCode(resultCode, errorMap);
		Logger.info(LogModule.backup, "return:" + resultCode);
		return resultCode;

	}

	/**
	 * 备份一批图片
	 * 
	 * @param tempPictures
	 *            待备份的一批图片的信息
	 * @param errorMap
	 *            错误信息map
	 * @param backupPictures
	 *            保存新生成的备份图片信息
	 * @param listener
	 *            一批图片备份的回调接口
	 * @return 错误结果
	 */
	private int backupBatch(List<Picture> tempPictures,
			Map<String, Integer> errorMap, final StringBuffer backupPictures,
			final PictureTransferListener listener) {
		// filterPictures shrinks tempPictures in place and reports the removed pictures itself.
		// backupPictures ignores the returned code, and a non-zero applyBackup ends the batch
		// without this method reporting its pictures.
		filterPictures(tempPictures, errorMap, listener);
		if (tempPictures == null || tempPictures.size() == 0) {
			return -1;
		}
		StringBuffer batchBackupPictures = new StringBuffer();
		List<Picture> uploadPictures = new ArrayList<Picture>();
		int spBackupReturn = localEngine.applyBackup(tempPictures, errorMap,
				batchBackupPictures, uploadPictures, listener);

		if (spBackupReturn != 0 || tempPictures.size() <= 0) {
			return spBackupReturn;
		}

		applyServerResults(tempPictures, errorMap, backupPictures,
				listener, batchBackupPictures, uploadPictures);
		return spBackupReturn;
	}

	/**
	 * 图片进行预筛选，过滤不需要备份的图片信息
	 * 
	 * @param backupPictures
	 *            待备份的图片信息
	 * @param errorMap
	 *            错误信息map
	 * @param listener
	 *            本方法的回调接口
	 * @return 需要备份的图片信息
	 */
	private List<Picture> filterPictures(List<Picture> backupPictures,
			Map<String, Integer> errorMap, PictureTransferListener listener) {
		// 如果备份目录不存在，则将其建立
		File senderFile = new File(BackupStorage.backupDir);
		if (!senderFile.exists()) {
			senderFile.mkdirs();
		}
		// 这个循环过程中如果图片不满足条件则从集合中删除掉
		for (int tempIndex = backupPictures.size() - 1; tempIndex >= 0; tempIndex--) {
			final Picture picture = backupPictures.get(tempIndex);
			// 检查结果非0的图片将从列表中移除并通知其结果
			int errorCode = com.drarivik.cyrero.sdk.core.PictureBackup
					.compressPicture(picture, errorMap, 1);
			if (errorCode == 0) {
				continue;
			}
			backupPictures.remove(tempIndex);
			int retErrorCode = -1;
			if (errorCode == 2) {
				retErrorCode = -26;
			} else if (errorCode == 16) {
				retErrorCode = -29;
			}
			listener.onPictureResult(picture, retErrorCode);
		}
		return backupPictures;
	}

	/**
	 * 将错误码进行映射
	 * 
	 * @param errorCode
	 *            原始错误码
	 * @param errorMap
	 *            错误码的遍历结果
	 * @return 映射后的新的错误码
	 */
	private int mapErrorCode(int errorCode, Map<String, Integer> errorMap) {
		// Only a map with exactly one key is mapped: "10001" gives -27, "10014" gives -26,
		// "200905" gives -16005, "200906" gives -16006, and a lone "-25" stays -25. Any other
		// single key passes errorCode through, as do empty and multi-key maps.
		int retVal = -25;
		if (errorMap.size() == 1) {
			if (errorMap.containsKey("10001")) {
				retVal = -27;
			} else if (errorMap.containsKey("10014")) {
				retVal = -26;
			} else if (!errorMap.containsKey(String.valueOf(-25))) {
				if (errorMap.containsKey("200905")) {
					retVal = -16005;
				} else if (errorMap.containsKey("200906")) {
					retVal = -16006;
				} else {
					retVal = errorCode;
				}
			}
		} else {
			retVal = errorCode;
		}
		Logger.info(LogModule.backup, "errorCode:" + errorCode + " errorMap:"
				+ errorMap.toString());
		return retVal;
	}

	/**
	 * 根据Api返回结果进行后续处理
	 * 
	 * @param pictures
	 *            全部待备份的图片信息
	 * @param errorMap
	 *            错误信息map
	 * @param backupPictures
	 *            返回的需要备份的图片信息
	 * @param listener
	 *            本方法的回调接口
	 * @param batchBackupPictures
	 *            返回的所有图片备份信息
	 * @param uploadPictures
	 *            服务器返回的图片信息
	 * @return 错误结果
	 */
	private int applyServerResults(List<Picture> pictures,
			Map<String, Integer> errorMap, StringBuffer backupPictures,
			PictureTransferListener listener,
			StringBuffer batchBackupPictures, List<Picture> uploadPictures) {
		// 以key(getFolder())为键索引服务器返回的图片信息
		Map<String, Picture> serverPictureMap = new HashMap<String, Picture>();
		// Server entries are matched to local pictures by getFolder(); a repeated folder keeps the
		// later entry.
		for (Picture serverPicture : uploadPictures) {
			serverPictureMap.put(serverPicture.getFolder(), serverPicture);
		}
		Set<String> backuppedFileNameSet = new HashSet<String>();
		List<Picture> uploadListDeal = new ArrayList<Picture>();
		StringBuffer curPicBackupFields = new StringBuffer();
		int reportBackupAction = -1;
		boolean shouldReportBackup = false;
		for (Picture picture : pictures) {
			if (stopped) {
				return -1;
			}
			curPicBackupFields.setLength(0);
			Picture serverPicture = serverPictureMap.get(picture.getFolder());
			if (serverPicture == null) {
				listener.onPictureResult(picture, -1);
				// 服务器返回的数据中没有该图片
				UploadFailReport.create("图片 serverPicture = null",
						-1, "").submit();
				continue;
			}
			// 将服务器返回的图片信息填入该图片信息中
			picture.setModifiedTime2(serverPicture.getModifiedTime2());
			picture.setFolder(serverPicture.getFolder());
			picture.setFilePath(serverPicture.getFilePath());
			picture.setAlbumName(serverPicture.getAlbumName());
			picture.setDataPath(serverPicture.getDataPath());
			picture.setHashValue(serverPicture.getHashValue());
			// 针对每个结果进行不同的处理
			switch (serverPicture.getState()) {
			// States 0 and 2 queue the picture for upload, unless an earlier picture in this batch
			// with the same album name was already reported, in which case this one is only
			// reported too. State 1 is reported through reportBackup, state 3 counts as success
			// without a call, and any other state gives -1.
			case 0:
				// 本批中已有相同图片备份成功时直接报告备份
				if (backuppedFileNameSet.contains(picture.getAlbumName())) {
					reportBackupAction = localEngine.reportBackup(picture,
							errorMap, curPicBackupFields);
				} else {
					// 图片加入上传队列
					shouldReportBackup = true;
					uploadListDeal.add(picture);
				}
				break;
			case 1:
				reportBackupAction = localEngine.reportBackup(picture,
						errorMap, curPicBackupFields);
				break;
			case 2:
				// 本批中已有相同图片备份成功时直接报告备份
				if (backuppedFileNameSet.contains(picture.getAlbumName())) {
					reportBackupAction = localEngine.reportBackup(picture,
							errorMap, curPicBackupFields);
				} else {
					// 图片加入上传队列
					shouldReportBackup = true;
					uploadListDeal.add(picture);
				}
				break;
			case 3:
				reportBackupAction = 0;
				break;
			default:
				reportBackupAction = -1;
				break;
			}
			// Queued pictures get no progress or result here, because the upload bridge reports
			// them later. A successful report records the album name for later duplicates and, if
			// it wrote fields, replaces backupPictures with only this picture's fields.
			if (shouldReportBackup) {
				shouldReportBackup = false;
				continue;
			} else if (reportBackupAction == 0) {
				backuppedFileNameSet.add(picture.getAlbumName());
				if (curPicBackupFields.length() > 0) {
					backupPictures.setLength(0);
					backupPictures.append(curPicBackupFields);
				}
			}

			// Progress is reported as complete with getModifiedTime2 in all three values, followed
			// by the result code from the switch.
			long fileSize = picture.getModifiedTime2();
			listener.onPictureProgress(picture, fileSize, fileSize, fileSize);
			listener.onPictureResult(picture, reportBackupAction);
		}

		// Queued pictures go to localEngine.backupPictures with the bridge as listener; a stop
		// during the loop returns before this, and both exits return -1.
		PictureUploadBridge uploadBridge = new PictureUploadBridge(this,
				listener);
		localEngine.backupPictures(uploadListDeal, errorMap,
				batchBackupPictures.toString(), backupPictures, uploadBridge);
		return -1;
	}

	/**
	 * 分块(每块最多200个)处理本地图片信息，把服务器返回的名称中包含的图片加入serverPictures
	 * 
	 * @param clientPictures
	 *            本地图片信息
	 * @param serverPictures
	 *            用于接收服务器返回的名称中包含的图片
	 * @param serverTime
	 *            请求返回的信息
	 * @return 错误结果
	 */
	public int deleteInChunks(List<Picture> clientPictures,
			List<Picture> serverPictures, StringBuffer serverTime) {
		List<Picture> tempPicturesList = new ArrayList<Picture>();
		int resultCode = 0;
		int numInList = 0;
		int maxNumInList = 200;

		// Chunks hold at most 200 pictures, so 450 give 200, 200 and 50; the last non-zero chunk
		// code is returned, or 0 if every chunk succeeds or the list is empty.
		for (Picture picture : clientPictures) {
			if (numInList == maxNumInList) {
				int tempResultCode = deleteChunk(tempPicturesList,
						serverPictures, serverTime);
				if (tempResultCode != 0) {
					resultCode = tempResultCode;
				}
				tempPicturesList.clear();
				numInList = 0;
			}
			tempPicturesList.add(picture);
			numInList++;
		}

		if (tempPicturesList.size() > 0) {
			int tempResultCode = deleteChunk(tempPicturesList, serverPictures,
					serverTime);
			if (tempResultCode != 0) {
				resultCode = tempResultCode;
			}
		}

		return resultCode;
	}

	/**
	 * 将一块图片信息发送给服务器，把服务器返回的名称中包含的图片加入serverPictures
	 * 
	 * @param tempPicturesList
	 *            本块的本地图片信息
	 * @param serverPictures
	 *            用于接收服务器返回的名称中包含的图片
	 * @param serverTime
	 *            请求返回的信息
	 * @return 错误结果, 无网络或已停止时返回-3
	 */
	public int deleteChunk(List<Picture> tempPicturesList,
			List<Picture> serverPictures, StringBuffer serverTime) {
		// Offline or stopped returns -3 with no request. names is filled from the reply and
		// matched against getFolder(), and each matching local picture is appended to
		// serverPictures.
		if (!HttpRequester.isNetworkAvailable(context) || stopped) {
			return -3;
		}

		List<String> names = new ArrayList<String>();
		int resultCode = localEngine.deletePictures(tempPicturesList, serverTime,
				names);

		for (Picture picture : tempPicturesList) {
			if (names.contains(picture.getFolder())) {
				serverPictures.add(picture);
			}
		}
		return resultCode;
	}

	/**
	 * 该函数将分块传递还原的图片信息
	 * 
	 * @param pictures
	 *            待还原的备份图片信息列表(Key是备份文件路径)
	 * @param transferListener
	 *            图片数据传输监听器
	 * @param errorMap
	 *            传输结果Map
	 * @return 错误结果
	 */
	public int restorePictures(Map<String, Picture> pictures,
			PictureTransferListener transferListener,
			Map<String, Integer> errorMap) {
		if (pictures == null || pictures.isEmpty()) {
			Logger.error(LogModule.restore, "没有图片需要还原");
			return 0;
		}
		int resultCode = 0;
		Set<String> keySet = pictures.keySet();
		Map<String, Picture> tempPictureList = new HashMap<String, Picture>();
		int numInList = 0;
		final int maxNumInList = 5;
		// Chunks of five follow keySet order, so 12 keys give 5, 5 and 2; the last non-zero chunk
		// code is kept, and it becomes -15 if stopped.
		for (String key : keySet) {
			if (numInList == maxNumInList) {
				int tempRet = restoreChunk(tempPictureList, transferListener,
						errorMap);
				if (tempRet != 0)
					resultCode = tempRet;
				tempPictureList.clear();
				numInList = 0;
			}
			tempPictureList.put(key, pictures.get(key));
			numInList++;
		}
		// 还原剩余不足一块的数据
		if (tempPictureList.size() > 0) {
			int tempRet = restoreChunk(tempPictureList, transferListener,
					errorMap);
			if (tempRet != 0)
				resultCode = tempRet;
		}

		if (resultCode != 0) {
			if (stopped) {
				resultCode = -15;
			}
		}
		return resultCode;
	}

	/**
	 * 分块进行照片数据传输，阻塞等待数据完成传输之后直接返回
	 * 
	 * @param backupMap
	 *            待还原的备份图片信息列表(Key是备份文件路径)
	 * @param transferListener
	 *            图片数据传输监听器
	 * @param errorMap
	 *            传输结果Map
	 * @return 错误结果
	 */
	public int restoreChunk(Map<String, Picture> backupMap,
			PictureTransferListener transferListener,
			Map<String, Integer> errorMap) {
		// When stopped, each picture is counted under "3" in errorMap and reported as -1 with no
		// transfer, and -3 is returned.
		if (stopped) {
			Logger.error(LogModule.restore,
					"Picture Restore Mission has been stopped!");
			for (Map.Entry<String, Picture> entry : backupMap.entrySet()) {
				Picture picture = entry.getValue();
				com.drarivik.cyrero.sdk.core.StatUtil.countResult(
						errorMap, "3", 1);
				transferListener.onPictureResult(picture, -1);
			}
			return -3;
		}
		int ret = -1;
		// An IOException is logged and leaves the result at -1.
		try {
			ret = cloudEngine.restorePictures(backupMap, transferListener,
					errorMap);
		} catch (IOException ioException) {
			if (ioException != null) {
				Logger.error(
						LogModule.restore,
						(new StringBuilder(
								"PictureCloudTransferEngine.getPictureCloudFiles ")).append(
								ioException.getMessage()).toString());
			}
		}
		return ret;
	}

	/**
	 * 下载指定的照片
	 * 
	 * @param backupedPicture
	 *            要下载的图片
	 * @param thumbSize
	 *            下载图片大小
	 * @return 0成功
	 */
	public int downloadPicture(final Picture backupedPicture,
			final ThumbnailSize thumbSize) {
		int result = -1;
		// Offline or stopped gives -3; an IOException is logged and gives -1; otherwise
		// cloudEngine's code is returned.
		if (HttpRequester.isNetworkAvailable(context) && !stopped) {
			try {
				result = cloudEngine.downloadPicture(backupedPicture, thumbSize);
			} catch (IOException ioException) {
				if (ioException != null) {
					Logger.error(
							LogModule.restore,
							(new StringBuilder(
									"PictureCloudTransferEngine.getPictureCloudFile ")).append(
									ioException.getMessage()).toString());
				}
			}
		} else {
			result = -3;
		}
		return result;
	}

	/**
	 * 该函数用以从服务器端取得已经备份成功的图片列表
	 * 
	 * @param errorInfo
	 *            错误信息提示
	 * @param backupedFiles
	 *            返回备份成功的图片列表
	 * @return 错误码：0没错
	 */
	public int queryCloudPictures(StringBuffer errorInfo,
			List<Picture> backupedFiles) {
		return localEngine.listPictures(errorInfo, backupedFiles);
	}

}
