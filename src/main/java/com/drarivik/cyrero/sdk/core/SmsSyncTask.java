/*
 * Backs up, restores and deletes SMS and MMS messages, using local tables whose flag states pick
 * which rows each step acts on: 1 for backup, 2 for restore, 3 after a successful transfer. The
 * prepare and count methods select rows and report them, then backupData and restoreData each use
 * the prepared lists once and clear them, and deleteData acts on rows left in state 3. Backup
 * sends SMS as form uploads of up to 200 messages, then uploads encrypted MMS attachments followed
 * by one metadata upload. Restore inserts SMS in batches of 50 operations, or row by row, and then
 * restores MMS one at a time. Progress goes to the TransferListener, and cancel sets a shared
 * paused flag that the loops check between items.
 */
package com.drarivik.cyrero.sdk.core;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import com.drarivik.common.util.NumberUtils;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.backup.DataType;
import com.drarivik.cyrero.sdk.callback.ProgressListener;
import com.drarivik.cyrero.sdk.callback.TransferListener;
import com.drarivik.cyrero.sdk.core.db.MmsPartTable;
import com.drarivik.cyrero.sdk.core.db.MmsTable;
import com.drarivik.cyrero.sdk.core.db.SmsDb;
import com.drarivik.cyrero.sdk.core.db.item.FileEntry;
import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.http.request.PathList;
import com.drarivik.cyrero.sdk.http.request.RequestInfo;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.file.AesUtil;

public class SmsSyncTask extends SmsTaskBase implements BackupTask {

	public static final String[] excludedPackages = new String[] {
			"com.google.android.talk", "com.android.mms" };

	TransferListener progressReporter = null;
	/**
	 * Volatile so that a cancel or resume made on one thread is seen by a backup or restore loop
	 * running on another. Once set, the loops stop at the next item, and the results report -15.
	 */
	private volatile boolean paused = false;
	/**
	 * Filled by prepareRestore and taken by restoreAll, which sets both restore lists back to null
	 * so each prepared set is restored only once.
	 */
	private List<MediaEntry> restoreSmsList;
	private List<FolderItem> restoreMmsList;
	private BackupManager remoteClient = null;
	/**
	 * Count and byte size, in the same order that estimateBackupSize returns them. When this is
	 * set, backupData uses it instead of querying the tables again.
	 */
	private long[] sizeHint;
	/**
	 * Written by prepareBackup and taken by backupData. Both do this inside synchronized (this),
	 * so a backup never sees one list from one prepare and the other list from another.
	 */
	private List<MediaEntry> pendingBackupSms;
	private List<FolderItem> pendingBackupMms;
	private int successCount;
	private ContactProgressListener batchListener; // 进度回调
	int totalCount = 0;
	/**
	 * Once a restore error mentions TransactionTooLarge, this stays true for the rest of that
	 * restore and for later calls on this task, so SMS are inserted one row at a time.
	 */
	private boolean singleInsertMode = false;
	int batchCount = 0;
	/**
	 * One entry per 200-message chunk, each holding the share of all messages done when that chunk
	 * ends. It is rebuilt by backupData.
	 */
	float[] progressWeights;
	/**
	 * Adds the URL-encoded length of every SMS form sent. Nothing in the shown code resets it.
	 */
	long bytesSent = 0;

	/**
	 * Gets the context from SdkRegistry and opens the SMS, MMS and MMS-part tables that every
	 * other method uses. It throws PortingException from the platform lookup.
	 */
	public SmsSyncTask(BackupManager remoteClient,
			TransferListener progressReporter) throws PortingException {
		context = SdkRegistry.getContextProvider().getContext();
		this.remoteClient = remoteClient;
		this.progressReporter = progressReporter;
		smsTable = new SmsDb(context);
		mmsTable = new MmsTable(context);
		mmsPartTable = new MmsPartTable(context);
	}

	@Override
	public void resume() {
		this.paused = false;
	}

	@Override
	public void cancel() {
		this.paused = true;
	}

	@Override
	public void setEstimates(long[] estimates) {
		this.sizeHint = estimates;
	}

	@Override
	public int backupData(String password, SyncResult result,
			boolean includeEdited) {
		// Expects prepareBackup to have filled the pending lists since the last backup. Taking
		// them under the lock and nulling the fields makes each prepared set single-use.
		List<MediaEntry> smsList;
		List<FolderItem> mmsList;
		synchronized (this) {
			smsList = pendingBackupSms;
			mmsList = pendingBackupMms;
			pendingBackupSms = null;
			pendingBackupMms = null;
		}
		int historyCount = smsList.size();
		historyCount += mmsList.size();
		Logger.info(LogModule.backup, "本次需要备份的短信个数:"
				+ smsList.size() + " 彩信个数:"
				+ mmsList.size());
		// Returns 102400 when nothing is selected, and the same code is used by restoreAll for an
		// empty restore.
		if (historyCount == 0) {
			return 102400;
		}

		long[] e = sizeHint;
		if (e == null) {
			e = estimateBackupSize(includeEdited);
		}
		totalCount = historyCount;
		// The batch count is the ceiling of total / 200. For 450 messages that is 2 with a
		// remainder, so 3 batches.
		int batches = totalCount / 200;
		// 如果总数不能整除回调次数加1
		if (totalCount % 200 != 0) {
			++batches;
		}
		// For 450 messages, the weights are 200/450 ≈ 0.444, 400/450 ≈ 0.889, and the last is
		// forced to 1. With 200 or fewer messages there is one batch weighted 1.
		progressWeights = new float[batches];
		// 重新计数回调次数值
		batchCount = 0;
		// 总数为200以内，回调只有一次,进度直接为100%
		if (batches == 1) {
			progressWeights[0] = 1;
		} else {
			// 总数为200以外进度为批次数除以总批次数,最后一次为100%
			for (int i = 0; i < batches; i++) {
				if (i == batches - 1)
					progressWeights[i] = 1;
				else
					progressWeights[i] = (float) ((i + 1) * 200 * 1.0 / totalCount);
			}
		}
		// The listener gets this task and is passed down to each form upload.
		batchListener = new ContactProgressListener(this);
		int ret = backupBatches(smsList, mmsList, result, e,
				batchListener);
		return ret;
	}

	/**
	 * Runs SMS chunks first and then all MMS in one round. It tracks success and failure by
	 * message key and sends every result to progressReporter. It returns 0 when all succeed, -15
	 * when paused, and otherwise the last non-zero error code.
	 */
	private int backupBatches(List<MediaEntry> smsList,
			List<FolderItem> mmsList, SyncResult result, long[] estimates,
			ProgressListener progress) {
		int ret = 0;
		int total = smsList.size();
		total += mmsList.size();
		// estimates[1] is the byte size, so the estimates array must have at least two entries.
		progressReporter.onItemResumed(2, total, estimates[1]);
		successCount = 0;
		int success = 0;
		long uploadMmsFailed = 0;// 彩信备份失败的总大小
		long uploadedMmsItemSize = 0;// 彩信备份成功的总大小
		List<String> successList = new ArrayList<String>();
		List<String> errors = new ArrayList<String>();
		Map<String, MediaEntry> batchMap = new HashMap<String, MediaEntry>();
		RequestInfo ri = null;
		int count = 0;
		long itemSize = smsTable.getItemSize();
		long mmsItemSize;
		mmsItemSize = mmsTable.getItemSize();
		String errMsg = "";
		int uploadResult = 0;
		for (MediaEntry vcp : smsList) {
			if (paused) {
				break;
			}
			// Each key starts in errors. backupChunk moves the keys it saved into successList, so
			// whatever stays in errors after a chunk counts as failed.
			batchMap.put(vcp.getKey(), vcp);
			errors.add(vcp.getKey());
			// A full chunk of 200 is sent at once. An exception from the upload is logged, and its
			// keys stay in errors.
			if (batchMap.size() >= 200) {
				try {
					uploadResult = backupChunk(batchMap, errors,
							successList, progress);
					if (uploadResult != 0) {
						ret = uploadResult;
					}
				} catch (Exception e) {
					if (e != null) {
						errMsg = e.getMessage();
					}
					Logger.error(LogModule.backup, "备份短信异常, 异常信息:" + errMsg);
				}
				// This local successCount hides the field of the same name. The field is only set
				// near the end of the method.
				int successCount = successList.size();
				int failCount = errors.size();
				progressReporter.onTaskResumedDetailed(2,
						successCount, failCount, successCount * itemSize,
						failCount * itemSize, successList, errors);
				success += successList.size();
				count += errors.size();
				batchMap.clear();
				successList.clear();
				errors.clear();
				++batchCount;
			}
			// These two codes stop the SMS loop after any chunk. All messages not yet counted as
			// saved, including MMS, are counted as failed. The leftover chunk and any later
			// partial-chunk upload are then skipped.
			if (uploadResult == -16006 || uploadResult == -16005) {
				count = total - success;
				break;
			}
		}
		// Sends the last partial chunk, for example the final 50 of 450 messages, unless the task
		// was paused or stopped by one of the two abort codes.
		if (!paused && batchMap.size() > 0
				&& (uploadResult != -16006 && uploadResult != -16005)) {
			try {
				uploadResult = backupChunk(batchMap, errors, successList,
						progress);
				if (uploadResult != 0) {
					ret = uploadResult;
				}
			} catch (Exception e) {
				if (e != null) {
					errMsg = e.getMessage();
				}
				Logger.error(LogModule.backup, "[last]备份短信异常, 异常信息:" + errMsg);
			}
			int successCount = successList.size();
			int failCount = errors.size();
			progressReporter.onTaskResumedDetailed(2,
					successCount, failCount, successCount * itemSize,
					failCount * itemSize, successList, errors);
			success += successList.size();
			count += errors.size();
			batchMap.clear();
			successList.clear();
			errors.clear();
		}
		// The MMS phase runs only when not paused. A pause during the SMS loop goes to the else
		// branch, which reports with zero sizes.
		if (!paused) {
			smsList.clear();
			smsList = null;
			batchMap.clear();
			batchMap = null;
			// Collects the part keys of every MMS saved, so the part rows can be flagged along
			// with their messages.
			List<String> maxMmsParts = new ArrayList<String>();
			// mms.
			Map<String, FolderItem> mmsTmp = new HashMap<String, FolderItem>();
			List<String> mmsPaths = new ArrayList<String>();
			// Loads each MMS's parts from the part table before upload. An item with a non-zero
			// size has attachments and goes through the file upload step first.
			for (FolderItem item : mmsList) {
				final String id = item.getKey();
				List<FileEntry> parts = mmsPartTable.findByPduKey(id);
				item.addEntries(parts);
				mmsTmp.put(id, item);
				if (item.getSize() > 0) {
					mmsPaths.add(id);
				}
				errors.add(item.getKey());
			}
			int mmsCount = mmsList.size();
			// 备份彩信(基本信息和文件)
			if (mmsTmp.size() > 0) {
				ri = new RequestInfo();
				PathList pl = new PathList();
				long beginTime = System.currentTimeMillis();
				int iRet = 0;
				// deleteItems is given the attachment-bearing keys and fills ri with a header per
				// key and a URL. Any item without a header, or all of them if the call fails, is
				// dropped from mmsTmp so its metadata is not uploaded.
				if (mmsPaths.size() > 0) {
					iRet = this.remoteClient.deleteItems(mmsPaths, ri);
					if (iRet != 0) {
						ret = iRet;
					}
					for (String path : mmsPaths) {
						if (iRet != 0 || ri.getHeaders() == null
								|| !ri.getHeaders().containsKey(path)) {
							mmsTmp.remove(path);
						}
					}
					if (iRet == 0 && ri.getHeaders() != null) {
						long yieldedFileSize = 0; // 累计上传的附件大小
						long totalTime = 0; // 累计花费的时间
						Set<String> items = ri.getHeaders().keySet();
						// Each attachment is encrypted with ri.getUrl() as the first argument,
						// into a copy ending in ".encrypt". That copy is uploaded with the key's
						// header and then deleted whether the upload works or fails.
						for (String itemId : items) {
							String encFile = getAttachmentPath(itemId);
							long startT = System.currentTimeMillis();
							if (AesUtil.encryptFile(ri.getUrl(), encFile)) {
								iRet = this.remoteClient.uploadFile(ri.getHeaders()
										.get(itemId), encFile + ".encrypt");
							} else {
								iRet = -1;
							}
							long endT = System.currentTimeMillis();
							File fileTmp = new File(encFile);
							yieldedFileSize += fileTmp.length();
							totalTime += (endT - startT);
							// A failed encryption or upload removes the item from mmsTmp. It stays
							// in errors and is counted as failed.
							if (iRet != 0) {
								new File(encFile + ".encrypt").delete();
								mmsTmp.remove(itemId);
								Logger.error(LogModule.backup,
										"彩信附件上传失败, 错误码:" + iRet);
								continue;
							}
							File file = new File(encFile + ".encrypt");
							file.delete();
						}
					}
				}
				long durtion = System.currentTimeMillis() - beginTime;
				// Uploads the metadata of every MMS still in mmsTmp. pl then lists the keys the
				// server accepted, and only those are counted as saved.
				iRet = remoteClient.uploadItemMap(mmsTmp, pl);
				if (iRet != 0) {
					ret = iRet;
				}
				if (iRet == 0) {
					List<String> mmsBackedItems = new ArrayList<String>();
					int totalUploadedFilesSize = 0;// 同一批次彩信附件成功总大小
					// successList was cleared after the SMS chunks, so here it holds only MMS
					// keys. Both the per-MMS attachment sizes and the part keys come from mmsTmp.
					for (String key : pl.getPaths()) {
						mmsBackedItems.add(key);
						successList.add(key);
						errors.remove(key);
						totalUploadedFilesSize += mmsTmp.get(key).getSize(); // 累加成功彩信的附件大小
						List<FileEntry> entries = mmsTmp.get(key).getEntries();
						for (FileEntry file : entries) {
							maxMmsParts.add(file.getKey());
						}
					}
					// Adds only the MMS successes, because the SMS successes were already added
					// chunk by chunk.
					success += successList.size();

					int fileSizeySumOfFailed = 0;// 记录彩信失败的附件大小
					for (String key : errors) {
						FolderItem failedItem = mmsTmp.get(key);
						if (failedItem != null) {
							fileSizeySumOfFailed += failedItem.getSize();
						}
					}
					uploadedMmsItemSize = totalUploadedFilesSize;

					uploadMmsFailed = fileSizeySumOfFailed;

					// State 1 is what prepareBackup selects, 2 is what prepareRestore selects, and
					// 3 is set after success. deleteData and countDelete act on state 3.
					mmsTable.updateFlags(mmsBackedItems, 3, false);
					// The part rows of the saved MMS move to state 3 along with their messages, so
					// deleteData and countDelete pick them up.
					mmsPartTable.updateFlags(maxMmsParts, 3, false);
					int miniSuccessItemSize = totalUploadedFilesSize
							+ (int) (successList.size() * mmsItemSize);
					int miniFailedItemSize = fileSizeySumOfFailed
							+ (int) (errors.size() * mmsItemSize);
					int miniSuccessCount = successList.size();
					int miniFailCount = errors.size();
					progressReporter.onTaskResumedDetailed(2,
							miniSuccessCount, miniFailCount, miniSuccessCount
									* mmsItemSize, miniFailCount * mmsItemSize,
							successList, errors);
					// Records times under pl's name only when at least one MMS was saved.
					if (pl.getPaths().size() > 0) {
						remoteClient.setServerTime(pl.getName(), DataType.TYPE_MMS);
						remoteClient.setLocalTime(pl.getName(), DataType.TYPE_MMS);
					}
				} else {
					Logger.error(LogModule.backup, "彩信基本信息备份失败, 错误码:" + iRet
							+ " 失败数量:" + mmsCount);
				}
			}
			// The final byte totals add mmsItemSize for every message counted, SMS included, on
			// top of the MMS attachment bytes. For 10 messages with 8 saved, 5000 attachment bytes
			// and an item size of 100, that is 5000 + 800 saved and 200 failed.
			uploadMmsFailed += (total - success) * mmsItemSize;
			uploadedMmsItemSize += success * mmsItemSize;
			int failedMessages = total - success;
			// With no failures the result is 0 even if some chunk returned an error. With failures
			// it is -15 when paused, and otherwise the last error code.
			if (total - success > 0) {
				if (paused) {
					ret = -15;
				}
			} else {
				ret = 0;
			}
			successCount = success;
			progressReporter.onTaskResumed(2, success,
					failedMessages, uploadedMmsItemSize, uploadMmsFailed, ret);
			Logger.info(LogModule.backup, "本次短信备份完成, 返回值:" + ret + "成功数:"
					+ success + "失败数:" + failedMessages);
			if (result != null) {
				result.setTotal(total);
				result.setSuccess(success);
				result.setFailed(failedMessages);
			}
		} else {
			// Reached when paused before the MMS phase. Every message not yet saved, including all
			// MMS, is counted as failed.
			ret = -15;
			count = total - success;
			Logger.info(LogModule.backup, "短信备份被中止了.");
			progressReporter.onTaskResumed(2, success, count,
					0, 0, ret);
			if (result != null) {
				result.setTotal(total);
				result.setSuccess(success);
				result.setFailed(count);
			}
		}
		return ret;
	}

	/**
	 * Uploads one chunk of SMS as a form. Keys listed in the server's reply move from errors to
	 * successList, and their rows are flagged 3. Keys the server does not return stay failed.
	 */
	private int backupChunk(Map<String, MediaEntry> vcard,
			List<String> errors, List<String> successList,
			ProgressListener pg) {
		int ret = 0;
		List<String> successItems = new ArrayList<String>();
		PathList pl = new PathList();
		List<BasicNameValuePair> pairs = SmsTaskBase.buildSmsParams(context, vcard);
		// Returns -10 without any upload when no form fields could be built. The caller then keeps
		// the whole chunk as failed.
		if (pairs == null || pairs.size() == 0) {
			return -10;
		}
		String str_sum = URLEncodedUtils.format(pairs, "UTF-8");
		// Counts the URL-encoded form length, which is the same string encoding uploadForm is
		// given as pairs.
		bytesSent += str_sum.length();
		ret = remoteClient.uploadForm(pairs, pl, pg);
		if (ret == 0) {
			for (String path : pl.getPaths()) {
				successItems.add(path);
				successList.add(path);
				errors.remove(path);
			}
			smsTable.updateFlags(successItems, 3, false);
		} else {
			Logger.error(LogModule.backup, "短信备份失败错误码:" + ret);
		}
		return ret;
	}

	@Override
	public int restoreData(String password, SyncResult result) {
		int ret = 0;
		// Does nothing and returns 0 when already paused. The KitKat check only writes a log line.
		if (!paused) {
			boolean kitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
			if (kitkat) {
				Logger.error(LogModule.restore, "[SMS]当前系统是4.4");
			}
			ret = restoreAll(result);
			if (paused && ret == 0) {
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Restores the prepared SMS through the content resolver, then each MMS through restoreMms,
	 * flagging restored rows 3 and reporting each step. It returns 102400 when nothing was
	 * prepared.
	 */
	private int restoreAll(SyncResult result) {
		int ret = 0;
		// 还原出错标记
		int errorCode = 0;
		// The restore lists are taken and cleared so a second call without prepareRestore finds
		// nothing. A null list is treated as empty.
		List<MediaEntry> smsTmp = restoreSmsList;
		List<FolderItem> mmsTmp = restoreMmsList;
		restoreSmsList = null;
		restoreMmsList = null;
		if (mmsTmp == null) {
			mmsTmp = new ArrayList<FolderItem>();
		}
		if (smsTmp == null) {
			smsTmp = new ArrayList<MediaEntry>();
		}
		int total = smsTmp.size();
		total += mmsTmp.size();
		Logger.info(LogModule.restore, "本次需要还原的短信个数：" + smsTmp.size()
				+ " 还原的彩信个数:" + mmsTmp.size() + "是否是单个插入模式:"
				+ singleInsertMode);
		if (total == 0) {
			return 102400;
		}

		progressReporter.onItemProgress(2, total, 0);
		successCount = 0;
		int success = 0;
		List<String> failedKeys = new ArrayList<String>();
		List<String> restoredKeys = new ArrayList<String>();
		long itemSize = smsTable.getItemSize();
		long mmsItemSize = mmsTable.getItemSize();
		ContentResolver resolver = context.getContentResolver();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String errmsg = "";
		for (MediaEntry vcp : smsTmp) {
			if (paused) {
				break;
			}
			// In this method restoredKeys holds ids that count as restored and failedKeys holds ids that
			// count as failed. Each id goes into both lists; a successful insert clears
			// failedKeys and a failure clears restoredKeys.
			failedKeys.add(vcp.getKey());
			restoredKeys.add(vcp.getKey());
			// In batch mode the address has all spaces removed, and the insert may yield, so a
			// long batch does not hold the provider the whole time.
			if (!singleInsertMode) {
				ContentProviderOperation op = ContentProviderOperation
						.newInsert(smsBatchUri)
						.withValue("address",
								vcp.getAddress().replace(" ", ""))
						.withValue("date", vcp.getDate())
						.withValue("type", vcp.getType())
						.withValue("body", vcp.getBody())
						.withValue("read", vcp.getRead())
						.withYieldAllowed(true).build();

				operations.add(op);
			}

			// In single mode each row is inserted and reported on its own. Operations queued
			// before the switch stay in the list and are still sent by the batch flush.
			if (singleInsertMode) {
				try {
					ContentValues cv = new ContentValues();
					cv.put("address", vcp.getAddress().replace(" ", ""));
					cv.put("date", vcp.getDate());
					cv.put("type", vcp.getType());
					cv.put("body", vcp.getBody());
					cv.put("read", vcp.getRead());
					resolver.insert(smsInsertUri, cv);
					failedKeys.clear();
				} catch (Exception e) {
					if (e != null) {
						// The logged message keeps the first six stack trace lines, joined with
						// ';'. The two text checks below look only within those lines.
						errmsg = Logger.stackTraceOf(e);
						String[] string = new String[0];
						try {
							string = errmsg.split("\n");
							errmsg = "";
						} catch (Exception ear) {
						}
						for (int i = 0; i < string.length; i++) {
							errmsg += string[i] + ";";
							if (i >= 5) {
								break;
							}
						}
						if (errmsg.contains("TransactionTooLarge")) {
							singleInsertMode = true;
						}
						// An error mentioning "App op not allowed" sets ret to 500, which later
						// becomes the error code of the whole restore.
						if (errmsg.contains("App op not allowed")) {
							ret = 500;
						}
					}
					restoredKeys.clear();
					Logger.error(LogModule.restore, "单条模式 "
							+ "短信还原异常, 异常信息:" + errmsg);
					errorCode = 1;
				}
				success += restoredKeys.size();
				int restoredCount = restoredKeys.size();
				int failedCount = failedKeys.size();
				progressReporter.onTaskDetailed(2, restoredCount, failedCount,
						restoredCount * itemSize, failedCount * itemSize, restoredKeys, failedKeys);
				restoredKeys.clear();
				failedKeys.clear();
			}

			// Sends the batch once it reaches 50 operations. On success only restoredKeys is
			// flagged 3. On failure every key in the batch counts as failed and the operations are
			// dropped.
			if (operations.size() >= 50) {
				try {
					resolver.applyBatch(smsBatchUri.getAuthority(),
							operations);
					smsTable.updateFlags(restoredKeys, 3, false);
					operations.clear();
					failedKeys.clear();
				} catch (Exception e) {
					if (e != null) {
						errmsg = Logger.stackTraceOf(e);
						String[] string = new String[0];
						try {
							string = errmsg.split("\n");
							errmsg = "";
						} catch (Exception ear) {
						}
						for (int i = 0; i < string.length; i++) {
							errmsg += string[i] + ";";
							if (i >= 5) {
								break;
							}
						}
						if (errmsg.contains("TransactionTooLarge")) {
							singleInsertMode = true;
						}
						if (errmsg.contains("App op not allowed")) {
							ret = 500;
						}
					}
					errorCode = 1;
					operations.clear();
					restoredKeys.clear();
					Logger.error(LogModule.restore, "短信还原异常, 异常信息:"
							+ errmsg);
				}

				success += restoredKeys.size();
				int restoredCount = restoredKeys.size();
				int failedCount = failedKeys.size();
				progressReporter.onTaskDetailed(2, restoredCount, failedCount,
						restoredCount * itemSize, failedCount * itemSize, restoredKeys, failedKeys);
				restoredKeys.clear();
				failedKeys.clear();
			}
		}
		// Sends the remaining operations, for example the last 20 of 120 messages, unless paused.
		if (!paused && operations.size() > 0) {
			try {
				resolver.applyBatch(smsBatchUri.getAuthority(),
						operations);
				operations.clear();
				failedKeys.clear();
				smsTable.updateFlags(restoredKeys, 3, false);
			} catch (Exception e) {
				if (e != null) {
					errmsg = Logger.stackTraceOf(e);
					String[] string = new String[0];
					try {
						string = errmsg.split("\n");
						errmsg = "";
					} catch (Exception ear) {
					}
					for (int i = 0; i < string.length; i++) {
						errmsg += string[i] + ";";
						if (i >= 5) {
							break;
						}
					}
					if (errmsg.contains("TransactionTooLarge")) {
						singleInsertMode = true;
					}
					if (errmsg.contains("App op not allowed")) {
						ret = 500;
					}
				}
				Logger.error(LogModule.restore, "[last]短信恢复异常, 异常信息:" + errmsg);
				restoredKeys.clear();
				errorCode = 1;
			}

			success += restoredKeys.size();
			int restoredCount = restoredKeys.size();
			int failedCount = failedKeys.size();
			progressReporter.onTaskDetailed(2, restoredCount, failedCount, restoredCount
					* itemSize, failedCount * itemSize, restoredKeys, failedKeys);
			restoredKeys.clear();
			failedKeys.clear();
		}
		// 彩信恢复
		for (FolderItem cp : mmsTmp) {
			if (paused) {
				break;
			}
			// MMS are restored and reported one at a time. The lists are cleared first because the
			// previous round's keys are still in them.
			restoredKeys.clear();
			failedKeys.clear();
			List<FileEntry> parts = mmsPartTable.findByPduKey(cp.getKey());
			cp.addEntries(parts);
			// A failed MMS restore is only counted and reported, and the loop goes on to the next
			// one.
			boolean retVal = restoreMms(cp);
			if (retVal) {
				success += 1;
				restoredKeys.add(cp.getKey());
				mmsTable.updateFlags(restoredKeys, 3, false);
			} else {
				failedKeys.add(cp.getKey());
			}
			int restoredCount = restoredKeys.size();
			int failedCount = failedKeys.size();
			progressReporter.onTaskDetailed(2, restoredCount, failedCount, restoredCount
					* mmsItemSize, failedCount * mmsItemSize, restoredKeys, failedKeys);
		}
		// Messages skipped by a pause count as failed here. The final sizes use the SMS item size
		// for all messages, MMS included.
		int failedMessages = total - success;
		if (ret != 0) {
			errorCode = ret;
		}
		successCount = success;
		progressReporter.onTaskUpdated(2, success,
				failedMessages, success * itemSize, failedMessages * itemSize,
				errorCode);
		// If all items succeeded, the result is errorCode. If some failed, it is -15 when cancelled and
		// otherwise errorCode or ret.
		if (failedMessages > 0) {
			if (paused) {
				ret = -15;
			} else if (ret == 0) {
				ret = errorCode;
			}
		} else {
			ret = errorCode;
		}
		if (result != null) {
			result.setTotal(total);
			result.setSuccess(success);
			result.setFailed(failedMessages);
		}
		Logger.info(LogModule.restore, "本次短信还原完成, 返回值:" + ret + "成功数:"
				+ success + "失败数:" + failedMessages);
		return ret;
	}

	@Override
	public int deleteData() {
		int ret = 0;
		// Deletes on the server the messages already backed up (state 3), 200 keys per request.
		// For each key the server reports, the restore mark is removed and the row is marked
		// deleted.
		List<MediaEntry> smsTmp = smsTable.queryChecked(3, false);
		List<FolderItem> mmsTmp = mmsTable.queryChecked(3, false);
		int total = smsTmp.size();
		total += mmsTmp.size();
		Logger.info(LogModule.delete, "本次需要删除的短信个数:" + smsTmp.size()
				+ " 彩信个数:" + mmsTmp.size());
		// Returns 0 without any report when nothing is in state 3.
		if (total == 0) {
			return ret;
		}
		progressReporter.onTaskPaused(2, total);
		List<String> errorList = new ArrayList<String>();
		List<String> successList = new ArrayList<String>();
		List<String> backedItems = new ArrayList<String>();
		List<String> deletedItems = new ArrayList<String>();
		int success = 0;
		int failed = 0;

		// sms delete
		for (MediaEntry vcp : smsTmp) {
			backedItems.add(vcp.getKey());
			errorList.add(vcp.getKey());
		}
		if (backedItems.size() > 0) {
			int batchCount = backedItems.size();
			// divideCeil gives the number of 200-key slices. For 450 keys these are [0,200),
			// [200,400) and [400,450), and the last slice takes whatever is left.
			int count = NumberUtils.divideCeil(batchCount, 200);
			for (int i = 0; i < count; i++) {
				List<String> list;
				if (i == count - 1) {
					list = backedItems.subList(i * 200, batchCount);
				} else {
					list = backedItems.subList(i * 200, (i + 1) * 200);
				}
				PathList pl = new PathList();
				// ret keeps only the last request's code, so an earlier failed slice is logged but
				// does not change the returned value if a later one succeeds.
				ret = remoteClient.fetchByIds(list, pl);
				if (ret == 0) {
					for (String key : pl.getPaths()) {
						deletedItems.add(key);
						successList.add(key);
						errorList.remove(key);
					}
					Logger.error(LogModule.delete, "BackupSMS -> delete, backup size : "
							+ list.size() + ", success : " + successList.size());
					// deletedItems grows across slices, so each of these calls gets every SMS key
					// deleted so far.
					smsTable.unmarkRestore(deletedItems);
					smsTable.markDeleted(deletedItems);
					progressReporter.onItemsPaths(2, total,
							errorList, successList);
					// The SMS success count is the running size of deletedItems, not a sum per
					// slice.
					success = deletedItems.size();
				} else {
					Logger.error(LogModule.delete, "短信删除失败, 错误码:" + ret);
				}
			}
			successList.clear();
			errorList.clear();
			backedItems.clear();
			deletedItems.clear();
		}
		// The SMS count is kept so the MMS loop can add its own running total to it.
		int smsDeleted = success;
		// mms delete
		for (FolderItem item : mmsTmp) {
			backedItems.add(item.getKey());
			errorList.add(item.getKey());
		}
		if (backedItems.size() > 0) {
			int batchCount = backedItems.size();
			int count = NumberUtils.divideCeil(batchCount, 200);
			for (int i = 0; i < count; i++) {
				List<String> list;
				if (i == count - 1) {
					list = backedItems.subList(i * 200, batchCount);
				} else {
					list = backedItems.subList(i * 200, (i + 1) * 200);
				}
				PathList pl = new PathList();
				ret = remoteClient.queryByIds(list, pl);
				if (ret == 0) {
					for (String key : pl.getPaths()) {
						deletedItems.add(key);
						successList.add(key);
						errorList.remove(key);
					}
					Logger.error(LogModule.delete, "BackupSMS -> delete, backup size : "
							+ list.size() + ", success : "
							+ successList.size());
					mmsTable.unmarkRestore(deletedItems);
					mmsTable.markDeleted(deletedItems);
					progressReporter.onItemsPaths(2, total,
							errorList, successList);
					// deletedItems accumulates over all MMS batches
					success = smsDeleted + deletedItems.size();
				} else {
					Logger.error(LogModule.delete, "彩信删除失败, 错误码:" + ret);
				}
			}
		}
		// Every item not reported deleted counts as failed. The final report uses 1024 bytes per
		// item.
		failed = total - success;
		progressReporter.onTaskCreated(2, failed, success,
				success * 1024, failed * 1024);
		Logger.info(LogModule.delete, "本次短信删除完成, 返回值:" + ret + "成功数:"
				+ success + "失败数:" + failed);
		return ret;
	}

	@Override
	public long[] estimateBackupSize(boolean includeEdited) {
		long[] resultSize = new long[2];
		// Returns {count, bytes} for state-1 rows. includeEdited affects the count but not the
		// byte sum.
		long forBackup = smsTable.countPending(1, includeEdited);
		forBackup += mmsTable.countPending(1, includeEdited);
		resultSize[0] = forBackup;
		long size = smsTable.sumSize(1);
		size += mmsTable.sumSize(1);
		resultSize[1] = size;
		return resultSize;
	}

	/**
	 * Returns {count, bytes} for rows in state 2, the restore selection.
	 */
	@Override
	public long[] estimateRestoreSize() {

		long[] resultSize = new long[2];
		long forRestore = 0;
		forRestore = smsTable.countPending(2, false);
		forRestore += mmsTable.countPending(2, false);
		resultSize[0] = forRestore;

		long size = smsTable.sumSize(2);
		size += mmsTable.sumSize(2);
		resultSize[1] = size;
		return resultSize;
	}

	@Override
	public int countBackup(String[] paths, boolean includeEdited) {
		// Returns 0 while paused without reporting. Otherwise it counts state-1 rows, reports the
		// count and byte size, and returns the count.
		if (paused)
			return 0;
		int forBackup = smsTable.countChecked(1);
		forBackup += mmsTable.countChecked(1);
		long size = smsTable.sumSize(1);
		size += mmsTable.sumSize(1);
		progressReporter.onItemCompleted(2, forBackup, size);
		return forBackup;
	}

	@Override
	public int prepareBackup(String[] paths, boolean includeEdited) {
		List<MediaEntry> smsList;
		List<FolderItem> mmsList;
		// A non-null paths array selects rows by key in both tables, and null selects every
		// state-1 row. The same lock is used by backupData when it takes these lists.
		synchronized (this) {
			pendingBackupSms = null;
			pendingBackupMms = null;
			if (paths != null) {
				pendingBackupSms = smsTable.queryByKeys(paths);
				pendingBackupMms = mmsTable.queryByKeys(paths);
			} else {
				pendingBackupSms = smsTable.queryChecked(1, includeEdited);
				pendingBackupMms = mmsTable.queryChecked(1, includeEdited);
			}
			smsList = pendingBackupSms;
			mmsList = pendingBackupMms;
		}
		int len = smsList.size();
		len += mmsList.size();
		// The SMS entries come first and then the MMS entries, in one untyped list for the
		// reporter.
		List fileList = new ArrayList();
		fileList.addAll(smsList);
		fileList.addAll(mmsList);
		progressReporter.onItemsResumed(2, len, fileList);
		return 0;
	}

	@Override
	public int countRestore(String[] paths) {
		int result = 0;
		long size = 0;
		if (paused)
			return 0;
		result = smsTable.countChecked(2);
		result += mmsTable.countChecked(2);

		size = smsTable.sumSize(2);
		size += mmsTable.sumSize(2);
		progressReporter.onItemFailed(2, result, size);
		return result;
	}

	@Override
	public int prepareRestore(String[] paths) {
		// Like prepareBackup but without the lock: null selects every state-2 row, and otherwise
		// rows are picked by key. The lists stay until restoreAll takes them.
		restoreSmsList = null;
		restoreMmsList = null;
		if (paths == null) {
			restoreSmsList = smsTable.queryChecked(2, false);
			restoreMmsList = mmsTable.queryChecked(2, false);
		} else {
			restoreSmsList = smsTable.queryByKeys(paths);
			restoreMmsList = mmsTable.queryByKeys(paths);
		}
		int len = restoreSmsList.size();
		len += restoreMmsList.size();
		List fileList = new ArrayList();
		fileList.addAll(restoreSmsList);
		fileList.addAll(restoreMmsList);
		progressReporter.onItemsFailed(2, len, fileList);
		return 0;
	}

	/**
	 * Counts the state-3 rows that deleteData would act on and reports that count.
	 */
	@Override
	public int countDelete() {
		int result = 0;
		result = smsTable.countChecked(3);
		result += mmsTable.countChecked(3);
		progressReporter.onTaskFailed(2, result);
		return result;
	}

	/**
	 * Always returns null here.
	 */
	@Override
	public long[] getDeleteSizes(boolean fullyUpload) {
		return null;
	}

	/**
	 * Holds the success count from the last backup or restore that reached its final report. A
	 * paused backup does not update it.
	 */
	@Override
	public int getSuccessCount() {
		return successCount;
	}

}
