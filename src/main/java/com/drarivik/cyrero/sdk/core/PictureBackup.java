/*
 * Backs up, restores and deletes pictures for one backup task, with PictureDao as the local record
 * store and PictureTransferEngine doing each transfer. The count methods must run first:
 * countBackup and countRestore load the pending lists, which backupData and restoreData (via
 * prepareRestoreMap) then take and clear. Each run hands its list to the engine, totals bytes and
 * counts from the per-picture callbacks in a SparseLongArray, and reports totals through the
 * TransferListener and SyncResult. The constructor fills static context, DAO and cache-directory
 * fields, so the static helpers such as compressPicture only work once an instance exists. The
 * static cancelled flag is shared by every instance.
 */
package com.drarivik.cyrero.sdk.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.drarivik.common.util.PathUtils;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.PictureTransferEngine;
import com.drarivik.cyrero.sdk.backup.PictureTransferListener;
import com.drarivik.cyrero.sdk.callback.TransferListener;
import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.PictureVerifyFailedDb;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.report.TrimFailReport;
import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.cyrero.sdk.storage.BackupStorage;
import com.drarivik.cyrero.sdk.storage.ThumbnailSize;
import com.drarivik.cyrero.sdk.user.HexEncoder;
import com.drarivik.cyrero.sdk.user.SparseLongArray;
import com.drarivik.cyrero.sdk.user.StorageManager;
import com.drarivik.cyrero.sdk.user.StorageStats;
import com.drarivik.cyrero.sdk.user.StorageUtils;
import com.drarivik.cyrero.sdk.file.FileUtils;
import com.drarivik.cyrero.sdk.file.ImageUtils;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each listener call passes 12 as its first argument. Byte sizes come from each picture's
 * getModifiedTime2 value throughout.
 */
public class PictureBackup implements BackupTask {

	/**
	 * Static and reassigned by every constructor. updateCloudPicture returns early while it is
	 * still null.
	 */
	private static PictureDao pictureDb;
	/**
	 * Root directory that saveBitmapToFile resolves relative thumbnail paths against. The
	 * constructor creates it if it is missing.
	 */
	private static String cacheDir;
	/**
	 * Static and replaced on each construction. compressPicture, scanMediaFile and queryMediaId
	 * all read it.
	 */
	private static Context context = null;
	/**
	 * Estimates set through setEstimates. When present they are used in place of a database query.
	 * Slot 0 is cast to int as a count and slot 1 is passed as a long.
	 */
	private long[] quota;
	/**
	 * Reset to zero when a backup or restore starts. Set to that run's success count when it ends.
	 */
	private int successCount;
	final TransferListener listener;
	/**
	 * Static, so cancelling one instance also stops the loops and callbacks of every other
	 * instance. It is volatile because cancel may be called from a thread other than the one
	 * running the transfer.
	 */
	static volatile boolean cancelled = false;
	/**
	 * Cached by getSdCardPath on its first call and never cleared here. When set, it ends with a
	 * separator.
	 */
	private static String SD_CARD_PATH = null;
	/**
	 * Filled by countBackup. backupData takes the list and sets this to null, so a list is sent at
	 * most once, and backupData does nothing unless countBackup ran before it.
	 */
	private List<Picture> pendingBackup = null;
	/**
	 * Filled by countRestore and consumed, then nulled, by prepareRestoreMap.
	 */
	private List<Picture> pendingRestore = null;
	/**
	 * Rebuilt by scanStoragePaths at the start of each restore. findValidPath reads it as a
	 * fallback.
	 */
	private List<String> searchPaths = null;
	private StorageManager mediaPathProvider = null;
	private final PictureTransferEngine engine;

	/**
	 * Throws PortingException when the context provider cannot supply a context. It creates the
	 * cache directory up front so later thumbnail writes only need to create subdirectories.
	 */
	public PictureBackup(TransferListener listener, PictureTransferEngine engine) throws PortingException {
		context = SdkRegistry.getContextProvider().getContext();
		this.listener = listener;
		this.engine = engine;
		pictureDb = PictureDao.getInstance(context);
		this.mediaPathProvider = new StorageManager();
		cacheDir = BackupStorage.backupDir;
		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	@Override
	public void resume() {
		// The flag is cleared before the engine restarts, so callbacks fired right after the
		// restart are not suppressed.
		cancelled = false;
		engine.start();
	}

	@Override
	public void cancel() {
		// The flag is set before the engine stops, so callbacks already running see the cancel and
		// stop reporting.
		cancelled = true;
		engine.stop();
	}

	/**
	 * Prepares one picture for upload: it checks the source, derives the content hash and the
	 * paths built from it, writes a middle and a small thumbnail, and saves the record. It returns
	 * 0 on success, 1 for an empty path, 2 for a missing file, 4 when both album name and name are
	 * empty, 8 when hashing fails, and 16 when the source cannot be decoded. Each failure also
	 * adds a code to statMap. fromType is used only in logs and reports.
	 */
	public static int compressPicture(Picture picture,
			Map<String, Integer> statMap, int fromType) {
		int result = 0;
		// The source file path is read through getMd5.
		String imagePath = picture.getMd5();
		if (TextUtils.isEmpty(imagePath)) {
			countResult(statMap, "100013", 1);
			TrimFailReport.create(-3,
					"picture path is empty, fromType = " + fromType, 1)
					.submit();

			Logger.warn(LogModule.backup, "待压缩的文件路径为空, fromType = " + fromType);
			return 1;
		}
		File imageFile = new File(imagePath);
		// A vanished source has its path cleared from the DAO and its media store row deleted, so
		// the record is not picked up again.
		if (!imageFile.exists()) {
			PictureDao.getInstance(context).clearPath(imagePath);
			PictureDao.getInstance(context).resetPath(imagePath);
			MediaStoreUtils.deleteImageByPath(context, imagePath);
			countResult(statMap, "100014", 1);

			TrimFailReport.create(-6,
					"picture file is not exist, fromType = " + fromType, 1)
					.submit();

			Logger.warn(LogModule.backup, "待压缩的源文件不存在,路径:" + imagePath
					+ ", fromType = " + fromType);
			return 2;
		}

		// The name comes from the path when it is missing. The empty-name check below can
		// therefore only fail when the path yields no file name.
		if (TextUtils.isEmpty(picture.getName())) {
			picture.setName(PathUtils.getFileName(imagePath));
		}

		if (TextUtils.isEmpty(picture.getAlbumName())
				&& TextUtils.isEmpty(picture.getName())) {
			scanMediaFile(imageFile, 0, 0);
			TrimFailReport.create(
					-13,
					"picture server and name is null, fromType = " + fromType,
					1).submit();

			Logger.warn(LogModule.backup,
					"verifyPictureBackupInfo picture server and name is null ! path:"
							+ picture.getMd5() + ", fromType = " + fromType);
			countResult(statMap, "100015", 1);

			return 4;
		}
		// The hash is computed only when the record has none. The cache and thumbnail paths are
		// the hash with "2" or "1" appended: hash "abc" gives cache "abc2" and thumbnail "abc1".
		// The folder hash is recomputed because it includes the hash.
		if (TextUtils.isEmpty(picture.getFileName())) {
			String fileName = HashUtil
					.hashFile(imageFile);
			if (TextUtils.isEmpty(fileName)) {
				countResult(statMap, "100001", 1);
				TrimFailReport.create(-5,
						"picture md5 is empty, fromType = " + fromType, 1)
						.submit();

				Logger.warn(LogModule.backup, "待压缩的源文件md5计算出错,路径:"
						+ imagePath + ", fromType = " + fromType);
				return 8;
			}
			picture.setFileName(fileName);
			picture.setCachePath(fileName + 2);
			picture.setThumbPath(fileName + 1);
			picture.setFolder(buildPictureHash(picture));
		}

		// Covers records that already had a hash but no folder.
		if (TextUtils.isEmpty(picture.getFolder())) {
			picture.setFolder(buildPictureHash(picture));
		}

		// doUpdate: the middle thumbnail is available; decoded: the source could be decoded
		boolean doUpdate;
		boolean decoded;
		// An existing middle thumbnail from an earlier run is reused as it is. Its length becomes
		// the stored file size.
		File cacheFile = new File(picture.getCacheFullPath());
		if (!cacheFile.exists()) {
			// Passing true selects a scaled decode, not a cropped one.
			Bitmap thumb = createThumbnail(imagePath, ThumbnailSize.middle,
					true);
			if (thumb == null) {
				Logger.warn(LogModule.backup, "生成bitmap为null" + ", [path:]"
						+ imagePath + " ," + "fromtype = " + fromType);
				countResult(statMap, "100021", 1);
				doUpdate = false;
				decoded = false;
			} else {
				doUpdate = saveBitmapToFile(thumb, picture.getCachePath(),
						statMap, fromType);
				if (!doUpdate) {
					Logger.warn(LogModule.backup, "待压缩的源文件生成中图失败,路径:" + imagePath
							+ ", fromType = " + fromType);
					countResult(statMap, "100022", 1);
				} else {
					// The EXIF tags are copied from the source. The stored file size is the
					// thumbnail's length, not the source's.
					ImageUtils.copyExifAttributes(imagePath,
							picture.getCacheFullPath());
					File _cacheFile = new File(picture.getCacheFullPath());
					if (_cacheFile.exists()) {
						picture.setFileSize(_cacheFile.length());
					}
				}
				// A failed save still counts as decoded. The method then returns 0 but does not
				// update the record.
				decoded = true;
			}
		} else {
			picture.setFileSize(cacheFile.length());
			doUpdate = true;
			decoded = true;
		}

		// A failure to make the small thumbnail is only logged and counted; it never changes the
		// return value.
		boolean generateSmallThumb = false;
		File thumbFile = new File(picture.getThumbFullPath());
		if (!thumbFile.exists()) {
			// localOnly is false here, so the small thumbnail is decoded cropped.
			generateSmallThumb = generateThumbnail(picture.getThumbPath(),
					imagePath, ThumbnailSize.small, false, statMap, fromType);
			if (generateSmallThumb) {
				ImageUtils.copyExifAttributes(imagePath,
						picture.getThumbFullPath());
			} else {
				Logger.warn(LogModule.backup, "待压缩的源文件生成小图失败,路径:" + imagePath
						+ ", fromType = " + fromType);
			}
		}

		// The record is saved only when a middle thumbnail exists.
		if (doUpdate) {
			pictureDb.updatePicture(picture);
		}

		if (decoded) {
			result = 0;
		} else {
			// An undecodable source is recorded in the verify-failed table and its path cleared,
			// the same clean-up as for a missing file.
			result = 16;
			PictureVerifyFailedDb.getInstance(context).insertPath(imagePath);
			PictureDao.getInstance(context).clearPath(imagePath);
			PictureDao.getInstance(context).resetPath(imagePath);
		}

		return result;
	}

	private static Bitmap createThumbnail(String path,
			ThumbnailSize thumbSize, boolean localOnly) {
		// The screen size is set before each decode, ahead of the scaled and cropped calls.
		ImageUtils.initScreenSize(context);
		int size = thumbSize.getMaxSide();

		return localOnly ? ImageUtils.decodeScaledFile(path, size, false)
				: ImageUtils.decodeScaledFileCropped(path, size, false);
	}

	/**
	 * Compresses the bitmap with quality argument 80 and writes it to cacheDir joined with
	 * filePath, creating parent directories. If the target already exists, nothing is written and
	 * true is returned. The bitmap is always recycled in finally, so callers must not use it
	 * afterwards. Any exception returns false after logging and submitting a report.
	 */
	private static boolean saveBitmapToFile(Bitmap bitmap, String filePath,
			Map<String, Integer> statMap, int fromType) {
		boolean success = true;
		InputStream inputStream = null;
		try {
			inputStream = ImageUtils.compressToStream(bitmap, 80);

			File newFile = new File(cacheDir, filePath);
			if (!newFile.exists()) {
				File pFile = newFile.getParentFile();
				if (pFile != null && !pFile.exists()) {
					pFile.mkdirs();
				}
				success = FileUtils.writeStreamToFile(inputStream,
						newFile);
			}
		} catch (Exception e) {
			String excInfo = "fromType = " + fromType + " ";
			if (e != null) {
				excInfo += e.getMessage();
			}
			Logger.warn(LogModule.backup, "保存bitmap到文件出错,异常信息:" + excInfo);
			// On a "No space left" message, internal and external storage totals and free sizes
			// are appended to the report text.
			if (excInfo != null && excInfo.contains("No space left")) {
				StorageStats in_ss = StorageUtils.getInternalStorageStats();
				if (in_ss != null)
					excInfo += " [in total]:" + in_ss.totalSize + " [in left]:"
							+ in_ss.freeSize;
				StorageStats out_ss = StorageUtils.getExternalStorageStats();
				if (out_ss != null)
					excInfo += " [out total]:" + out_ss.totalSize + " [out left]:"
							+ out_ss.freeSize;
			}

			Logger.warn(LogModule.backup, "保存bitmap到文件出错,异常信息:" + excInfo);

			TrimFailReport.create(-7, excInfo, 1).submit();

			return false;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			// Recycling here frees the pixel memory right away instead of waiting for the bitmap
			// to be collected.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
		return success;
	}

	/**
	 * Decodes the source cropped or scaled and saves it as targetPath under cacheDir. Failures are
	 * counted by size: small uses 100031 for a decode failure and 100032 for a save failure,
	 * middle uses 100021 and 100022. Other sizes are not counted.
	 */
	private static boolean generateThumbnail(String targetPath, String path,
			ThumbnailSize thumbSize, boolean localOnly,
			Map<String, Integer> statMap, int fromType) {
		boolean success = true;

		Bitmap bitmap = createThumbnail(path, thumbSize, localOnly);
		if (bitmap == null) {
			success = false;

			Logger.warn(LogModule.backup, "生成bitmap为null" + ", [path:]" + path
					+ " ," + "fromtype = " + fromType);

			if (thumbSize.getCode() == ThumbnailSize.small.getCode()) {
				countResult(statMap, "100031", 1);
			} else if (thumbSize.getCode() == ThumbnailSize.middle.getCode()) {
				countResult(statMap, "100021", 1);
			}
		} else {
			success = saveBitmapToFile(bitmap, targetPath, statMap,
					fromType);
			if (!success) {
				if (thumbSize.getCode() == ThumbnailSize.small.getCode()) {
					countResult(statMap, "100032", 1);
				} else if (thumbSize.getCode() == ThumbnailSize.middle
						.getCode()) {
					countResult(statMap, "100022", 1);
				}
			}

		}
		return success;
	}

	/**
	 * Asks the media scanner to rescan one file. The id and size extras are attached only when
	 * systemId is positive; compressPicture passes 0, so it sends none.
	 */
	private static void scanMediaFile(File file, long systemId, long size) {
		Uri uri = Uri.fromFile(file);
		Intent scanFileIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		if (systemId > 0) {
			Bundle extras = new Bundle();
			extras.putLong("com.drarivik.cyrero.sdk.systemid", systemId);
			extras.putLong("com.drarivik.cyrero.sdk.size", size);
			scanFileIntent.putExtras(extras);
		}
		context.sendBroadcast(scanFileIntent);
	}

	/**
	 * Adds count to the entry for errorCode, starting absent entries at count. A null map is
	 * ignored. Example: {"100013": 1} with count 1 becomes {"100013": 2}.
	 */
	public static void countResult(Map<String, Integer> statMap,
			String errorCode, int count) {
		if (statMap != null) {
			Integer num = statMap.get(errorCode);

			if (num == null) {
				statMap.put(errorCode, count);
			} else {
				statMap.put(errorCode, num + count);
			}
		}
	}

	/**
	 * Hashes "mime|parent|album-or-name|hash" and returns null when the picture has no content
	 * hash. Example: "image/jpeg", "DCIM/", empty album, name "a.jpg" and hash "abc" give the
	 * input "image/jpeg|DCIM/|a.jpg|abc".
	 */
	public static String buildPictureHash(Picture list) {
		String md5 = list.getFileName();
		if (TextUtils.isEmpty(md5)) {
			return null;
		}
		StringBuffer all = new StringBuffer();
		all.append(list.getMimeType()).append("|");
		all.append(list.getParentPath()).append("|");
		all.append(TextUtils.isEmpty(list.getAlbumName()) ? list.getName()
				: list.getAlbumName());
		all.append("|").append(md5);

		return HashUtil.hashString(all.toString());
	}

	/**
	 * Same layout as buildPictureHash but without the content hash. fileMode picks the name over
	 * the album name. A null field is appended as the text "null" by StringBuffer.
	 */
	public static String buildPictureKey(Picture picture, boolean fileMode) {
		StringBuffer all = new StringBuffer();
		all.append(picture.getMimeType());
		all.append("|");
		all.append(picture.getParentPath());
		all.append("|");
		if (fileMode) {
			all.append(picture.getName());
		} else {
			all.append(picture.getAlbumName());
		}
		return HashUtil.hashString(all.toString());
	}

	public static String buildLocalKey(Picture picture) {
		return buildPictureKey(picture, true);
	}

	/**
	 * Reports the size estimates, then loads the pictures to back up: the ids parsed from dirs
	 * when given, otherwise every client-checked picture. The loaded list is kept for backupData
	 * and its size is returned.
	 */
	@Override
	public int countBackup(String[] dirs, boolean slow) {
		if (cancelled)
			return 0;
		// Estimates set through setEstimates take precedence over the database query.
		long[] estimates = quota == null ? estimateBackupSize(slow) : quota;
		listener.onItemCompleted(12, (int) estimates[0], estimates[1]);
		if (dirs != null) {
			long[] items = HexEncoder.parseLongs(dirs);
			pendingBackup = pictureDb.queryByIds(items);
		} else {
			pendingBackup = pictureDb.queryClientChecked();
		}
		int total = pendingBackup.size();
		listener.onItemsBatch(12, total, pendingBackup);
		return total;
	}

	@Override
	public int prepareBackup(String[] dirs, boolean slow) {
		return 0;
	}

	public void afterBackup() {

	}

	/**
	 * Sends the list that countBackup loaded. Per-picture results arrive through the callback and
	 * are tallied in metaInfo. Afterwards the run's result is reported, SyncResult is filled and
	 * the day's backup count is updated. An empty list returns 102400 without touching the daily
	 * count.
	 */
	@Override
	public int backupData(String customRoot, SyncResult syncResult,
			boolean isSlow) {
		int ret = 0;
		BackupStorage.setCustomBackupRoot(customRoot);
		if (pendingBackup != null) {
			final HashMap<String, Integer> statMap = new HashMap<String, Integer>();
			// The list is taken and the field cleared before sending, so a second call without a
			// new count does nothing.
			List<Picture> lists = pendingBackup;
			pendingBackup = null;
			// slots: 0 sent bytes, 1 sent count, 4 expected bytes, 5 expected count
			final SparseLongArray metaInfo = new SparseLongArray(6);
			final int total = lists.size();
			metaInfo.put(5, total);
			Logger.info(LogModule.backup, "本次需要备份的图片个数:" + total);
			if (total == 0) {
				return 102400;
			}
			final long expectBytes = totalSize(lists);
			metaInfo.put(4, expectBytes);
			listener.onItemResumed(12, total, expectBytes);
			successCount = 0;
			final StringBuffer remoteThumbIds = new StringBuffer();
			metaInfo.put(0, 0);
			metaInfo.put(1, 0);
			ret = engine.backupPictures(lists, statMap, remoteThumbIds,
					new PictureTransferListener() {

						@Override
						public void onPictureProgress(Picture picture,
								long total, long current, long speed) {
							listener.onFileRange(12,
									String.valueOf(picture.getId()), current,
									total, speed);
						}

						@Override
						public void onPictureDone(Picture picture) {
							listener.onMessageSent(12,
									String.valueOf(picture.getId()));
						}

						@Override
						public void onPictureResult(Picture list, int errorCode) {
							// A success adds the picture's size and one to the sent tallies, then
							// saves the cloud fields through updateCloudPicture.
							if (errorCode == 0) {
								long byteSent = metaInfo.get(0)
										+ list.getModifiedTime2();
								metaInfo.put(0, byteSent);
								long countSent = metaInfo.get(1) + 1;
								metaInfo.put(1, countSent);

								updateCloudPicture(list);
								listener.onTaskResumedDetailed(12, 1,
										0, list.getModifiedTime2(), 0, null,
										null);
								listener.onFileFinished(12,
										String.valueOf(list.getId()),
										list.getModifiedTime2(), errorCode);
							} else {
								// With -26 the picture is removed from the expected bytes and
								// count, so it counts as neither sent nor failed.
								if (errorCode == -26) {
									long failedBytes = metaInfo.get(4)
											- list.getModifiedTime2();
									metaInfo.put(4, failedBytes);
									long totalCount = metaInfo.get(5) - 1;
									metaInfo.put(5, totalCount);

									listener.onTaskCompleted(12, 0,
											1, 0, list.getModifiedTime2(),
											errorCode);
								} else if (errorCode == -29) {
									long byteSent = metaInfo.get(0) + list.getModifiedTime2();
									metaInfo.put(0, byteSent);
									long countSent = metaInfo.get(1) + 1;
									metaInfo.put(1, countSent);
									listener.onTaskCompleted(12, 0,
											1, 0, list.getModifiedTime2(),
											errorCode);
								}
								listener.onFileFinished(12,
										String.valueOf(list.getId()),
										list.getModifiedTime2(), errorCode);
							}
						}
					});

			long expected = metaInfo.get(4);
			long current = metaInfo.get(0);
			long remain = expected - current;
			int sentCount = (int) metaInfo.get(1);
			int restCount = (int) metaInfo.get(5);

			// Failures are expected count minus sent count. Example: five pictures, three succeed,
			// one gives -26 and one other error: expected 4, sent 3, error 1. If the engine
			// returned 0, ret becomes -1.
			int error = restCount - sentCount;
			if (error > 0 && ret == 0) {
				ret = -1;
			}
			successCount = sentCount;
			listener.onTaskResumed(12, sentCount, error, current,
					remain, ret);
			if (ret == 0) {
				afterBackup();
			}else{

				Logger.warn(LogModule.backup, "图片备份失败, 返回值:" + ret);
			}
			// save date and the day's backup count
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String oldDateStr = BackupSettings.getInstance()
					.getPhotoTrimLastTrimDate();
			String newDateStr = df.format(Calendar.getInstance().getTime());

			// When no date is stored, oldDayPictureCount is set but unused, because an empty date
			// never equals today's date.
			int oldDayPictureCount = 0;
			if (oldDateStr == null || oldDateStr.length() == 0) {
				oldDayPictureCount = sentCount;
			} else {
				oldDayPictureCount = BackupSettings.getInstance()
						.getPictureTodaySaveCount();
			}
			int dayCount = 0;
			// The same day adds to the stored count; a new day starts over. Example: stored today
			// with 7 and 3 sent gives 10.
			if (newDateStr.equals(oldDateStr)) {
				dayCount = oldDayPictureCount + sentCount;
			} else {
				dayCount = sentCount;
			}

			BackupSettings.getInstance().setPictureTodaySaveCount(dayCount);
			BackupSettings.getInstance().setPhotoTrimLastTrimDate(newDateStr);

			Logger.info(LogModule.backup, "本次图片备份完成, 返回值:" + ret + "成功数:" + sentCount
					+ "失败数:" + error);
			if (syncResult != null) {
				syncResult.setTotal(restCount);
				syncResult.setSuccess(sentCount);
				syncResult.setFailed(error);
			}
		}
		return ret;
	}

	/**
	 * Builds searchPaths from the reported storage paths, sorted longest first. The default
	 * external storage path is placed last if some other path starts with it, otherwise first.
	 * Every entry ends with a separator, and empty entries are dropped. Any exception leaves only
	 * the default path. Example: default "/storage/emulated/0" with others
	 * "/storage/emulated/0/ext" and "/storage/sd" gives ".../0/ext/", "/storage/sd/",
	 * "/storage/emulated/0/".
	 */
	private synchronized void scanStoragePaths() {
		List<String> modifySearchPaths;
		List<String> myList = new ArrayList<String>();
		String androidDefaultPath = Environment.getExternalStorageDirectory()
				.getPath();
		try {
			List<String> tmpSearchPaths = mediaPathProvider.getStoragePaths();
			if (tmpSearchPaths != null && !tmpSearchPaths.isEmpty()) {
				// The default path is removed here so it can be re-added at a chosen position
				// below.
				tmpSearchPaths.remove(androidDefaultPath);

				// sort so that longer paths come first
				Collections.sort(tmpSearchPaths, new Comparator<Object>() {
					public int compare(Object arg0, Object arg1) {
						return compareByLength((String) arg0, (String) arg1);
					}

					public int compareByLength(String s1, String s2) {
						if (s1.length() > s2.length()) {
							return -1;
						} else if (s1.length() < s2.length()) {
							return 1;
						} else {
							return 0;
						}
					}
				});

				// 判断引用到的其他的sd卡路径是否是android默认路径的子路径或者包含了该路径
				boolean includeFlag = false;
				Iterator<String> it = tmpSearchPaths.iterator();
				while (it.hasNext()) {
					String tmpPath = it.next();
					// A path under the default one must be tried before it, so the default goes
					// last.
					if (tmpPath.startsWith(androidDefaultPath)) {
						includeFlag = true;
						break;
					}
				}

				if (includeFlag) {
					myList.addAll(tmpSearchPaths);
					myList.add(androidDefaultPath);
				} else {
					myList.add(androidDefaultPath);
					myList.addAll(tmpSearchPaths);
				}

			} else {
				myList.add(androidDefaultPath);
			}
			// 对路径进行处理，如果少了分隔符“/”，则进行补全
			modifySearchPaths = new ArrayList<String>();
			Iterator<String> it = myList.iterator();
			while (it.hasNext()) {
				String path = it.next();
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				if (!path.endsWith(File.separator)) {
					modifySearchPaths.add(path.concat(File.separator));
				} else {
					modifySearchPaths.add(path);
				}
			}
		} catch (Exception e) {

			myList.clear();
			myList.add(androidDefaultPath.concat(File.separator));
			modifySearchPaths = myList;

		}
		this.searchPaths = modifySearchPaths;
	}

	/**
	 * Turns the list from countRestore into a map from destination path to picture. Pictures whose
	 * parent or destination resolves outside the SD card root are skipped, and the loop stops on
	 * cancel. Each picture's name is set to the final file name.
	 */
	public Map<String, Picture> prepareRestoreMap() {
		scanStoragePaths();

		Map<String, Picture> toRestore = new HashMap<String, Picture>();
		if (pendingRestore != null) {
			List<Picture> toRestore_ext = pendingRestore;
			pendingRestore = null;
			for (Picture picture : toRestore_ext) {
				if (cancelled) {
					break;
				}
				String parent = findValidPath(picture.getParentPath());
				// The parent is checked before ensureDirectory, which may create directories.
				if (!isWithinSdCard(new File(parent))) {
					Logger.warn(LogModule.restore, "还原路径不在sd卡目录内, 跳过:" + parent);
					continue;
				}
				parent = ensureDirectory(parent);
				File destFile = new File(parent, picture.getAlbumName());
				// The destination is checked again because joining the album name can move the
				// canonical path outside the root.
				if (!isWithinSdCard(destFile)) {
					Logger.warn(LogModule.restore, "还原路径不在sd卡目录内, 跳过:"
							+ destFile.getPath());
					continue;
				}
				String destPath = destFile.getAbsolutePath();
				String wantPath = new String(destPath);
				// The plain destination is kept when no earlier entry claims it and the file is
				// absent or the picture reports ready. Otherwise findAvailableName picks a free
				// name.
				if (!toRestore.containsKey(destPath)
						&& (!destFile.exists() || picture.isStatusReady())) {
					picture.setName(destFile.getName());
				} else {
					wantPath = FileUtils.findAvailableName(
							wantPath, picture.getFileName(), true);
					if (destPath.equals(wantPath)) {
						picture.setName(destFile.getName());
					} else {
						destFile = new File(wantPath);
						picture.setName(destFile.getName());
					}
				}
				toRestore.put(wantPath, picture);
			}
		}
		return toRestore;
	}

	/**
	 * Compares canonical paths: the target must equal the root or start with the root plus a
	 * separator, so "/sdcard2" does not count as inside "/sdcard". An IOException returns false,
	 * which skips the picture.
	 */
	private static boolean isWithinSdCard(File file) {
		try {
			String base = new File(getSdCardPath()).getCanonicalPath();
			String target = file.getCanonicalPath();
			if (target.equals(base)) {
				return true;
			}
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Picks the first storage path that is writable, otherwise the default external storage path
	 * even if it is not writable. The result is cached with a trailing separator.
	 */
	public static String getSdCardPath() {

		if (SD_CARD_PATH == null) {
			StorageManager storageManager = new StorageManager();
			List<String> sdCardPaths = storageManager.getStoragePaths();
			String path = "";
			if (sdCardPaths != null && sdCardPaths.size() > 0) {
				for (String temp : sdCardPaths) {
					Logger.info(LogModule.restore, "还原时遍历到的sd卡路径:" + temp);
					if (BackupStorage.isPathWritable(PathUtils.withTrailingSeparator(temp))) {
						path = temp;
						break;
					}
				}
			}
			if (path.isEmpty()) {
				String androidDefaultPath = Environment
						.getExternalStorageDirectory().getPath();
				path = androidDefaultPath;
				Logger.info(LogModule.restore, "还原时无法遍历到sd路径采用android默认路径:"
						+ androidDefaultPath);
				if (!BackupStorage.isPathWritable(PathUtils.withTrailingSeparator(androidDefaultPath))) {
					Logger.warn(LogModule.restore, "还原时获取到的路径依然不可写:"
							+ androidDefaultPath);
				}
			}
			SD_CARD_PATH = PathUtils.withTrailingSeparator(path);
			Logger.info(LogModule.restore, "还原时最终获取到的sd卡路径为:"
					+ SD_CARD_PATH);
		}
		return SD_CARD_PATH;
	}

	/**
	 * Resolves and returns an absolute path to directory on the SD card with
	 * the given relative subPath.
	 **/
	public static String resolveSdPath(String subPath) {

		if (TextUtils.isEmpty(subPath) || "/".equals(subPath))
			return getSdCardPath();

		// The root ends with a separator, so subPath joins without one. Example: "/storage/sd/"
		// with "DCIM/Camera" gives "/storage/sd/DCIM/Camera".
		return getSdCardPath().concat(subPath);
	}

	/**
	 * Resolves the relative path on the SD card, falling back to the search
	 * paths where one of them already contains it.
	 */
	private String findValidPath(String relativePath) {
		// searchPaths are only consulted when this result is empty.
		String path = resolveSdPath(relativePath);
		if (!TextUtils.isEmpty(path))
			return path;

		if (searchPaths != null && searchPaths.size() > 0) {
			for (String tmpPath : searchPaths) {
				File tmpFile = new File(tmpPath.concat(relativePath));
				if (tmpFile.exists()) {
					path = tmpPath.concat(relativePath);
					break;
				}
			}
		}
		return path;
	}

	/**
	 * When destDir is not an existing directory, each camera folder path is resolved in turn and
	 * the first existing directory is used. A missing result is created one level deep. If a file
	 * holds the name, suffixes "_1", "_2" and so on are tried until one is free: "Camera" becomes
	 * "Camera_1".
	 */
	private String ensureDirectory(String destDir) {
		File destFile = new File(destDir);
		if (!destFile.exists() || !destFile.isDirectory()) {
			for (int i = 0; i < BackupStorage.cameraFolderPaths.length; i++) {
				if (BackupStorage.cameraFolderPaths[i] == destDir)
					continue;
				destDir = findValidPath(BackupStorage.cameraFolderPaths[i]);
				destFile = new File(destDir);
				if (destFile.exists() && destFile.isDirectory()) {
					break;
				}
			}
		}
		if (!destFile.exists()) {
			destFile.mkdir();
		} else if (!destFile.isDirectory()) {
			String baseDir = destDir;
			int count = 1;
			do {
				destDir = baseDir + "_" + count++;
				destFile = new File(destDir);
			} while (destFile.exists());
			destFile.mkdir();
		}
		return destDir;
	}

	/**
	 * Sums getModifiedTime2 over the pictures as their byte size. A null or empty collection gives
	 * 0.
	 */
	private long totalSize(Collection<Picture> lists) {
		long size = 0;
		if (lists != null && !lists.isEmpty()) {
			for (Picture list : lists) {
				size += list.getModifiedTime2();
			}
		}
		return size;
	}

	@Override
	public void setEstimates(long[] sizes) {
		// A non-null value replaces the database estimates in countBackup and countRestore.
		this.quota = sizes;
	}

	@Override
	public int countRestore(String[] dirs) {
		if (cancelled)
			return 0;
		long[] estimates = quota == null ? estimateRestoreSize() : quota;
		listener.onItemFailed(12, (int) estimates[0], estimates[1]);
		if (dirs == null) {
			pendingRestore = pictureDb.queryUploaded();
		} else {
			long[] items = HexEncoder.parseLongs(dirs);
			pendingRestore = pictureDb.queryByIds(items);
		}

		int total_ext = pendingRestore.size();

		listener.onItemsCompleted(12, total_ext, pendingRestore);
		return total_ext;
	}

	@Override
	public int prepareRestore(String[] dirs) {
		return 0;
	}

	private void afterRestore() {
	}

	/**
	 * Restores the map built by prepareRestoreMap. Pictures skipped there count as neither success
	 * nor failure, and an empty map returns 102400. Successes update the local record; failures
	 * are reported only while not cancelled.
	 */
	@Override
	public int restoreData(String customRoot, SyncResult syncResult) {
		BackupStorage.setCustomStorageRoot(customRoot);
		int ret = 0;
		final HashMap<String, Integer> statMap = new HashMap<String, Integer>();
		Map<String, Picture> restoreMap = prepareRestoreMap();

		final int total = restoreMap.size();
		long expectedBytes = totalSize(restoreMap.values());
		Logger.info(LogModule.restore, "本次需要还原的图片个数:" + total);
		if (total == 0) {
			return 102400;
		}

		listener.onItemProgress(12, total, expectedBytes);
		successCount = 0;
		// slots: 0 restored bytes, 1 restored count
		final SparseLongArray metaInfo = new SparseLongArray(2);
		metaInfo.put(0, 0);
		metaInfo.put(1, 0);
		ret = engine.restorePictures(restoreMap,
				new PictureTransferListener() {

					@Override
					public void onPictureProgress(Picture list, long total,
							long current, long speed) {
						// Progress reports stop once the task is cancelled.
						if (cancelled)
							return;
						listener.onFileSized(12,
								String.valueOf(list.getId()), current, total);
					}

					@Override
					public void onPictureDone(Picture list) {
						listener.onMessage(12,
								String.valueOf(list.getId()));
					}

					@Override
					public void onPictureResult(Picture list, int errorCode) {
						if (errorCode == 0) {
							long byteSent = metaInfo.get(0)
									+ list.getModifiedTime2();
							metaInfo.put(0, byteSent);
							long countSent = metaInfo.get(1) + 1;
							metaInfo.put(1, countSent);
							// Successes are counted in statMap under "0".
							countResult(statMap, "0", 1);
							updateLocalPicture(list, false);
							List<String> sent = new ArrayList<String>(1);
							List<String> failed = new ArrayList<String>(1);
							sent.add(String.valueOf(list.getId()));
							listener.onTaskDetailed(12, 1, 0,
									list.getModifiedTime2(), 0, sent, failed);
						} else {
							ArrayList<String> sent = new ArrayList<String>(1);
							List<String> failed = new ArrayList<String>(1);
							failed.add(String.valueOf(list.getId()));
							if (!cancelled) {
								listener.onTaskDetailed(12, 0, 1, 0,
										list.getModifiedTime2(), sent, failed);
							}
						}

						if (!cancelled) {
							listener.onFileStarted(12,
									String.valueOf(list.getId()),
									list.getModifiedTime2(), errorCode);
						}
					}
				}, statMap);
		long restoredBytes = metaInfo.get(0);
		long remainBytes = expectedBytes - restoredBytes;
		int successRestore = (int) metaInfo.get(1);
		// Failures are every mapped picture that did not succeed, including ones lost to a cancel.
		int failedRestore = total - successRestore;
		afterRestore();
		// An engine error with no failed pictures is reported as success. Example: total 4,
		// success 4 and engine -1 give 0.
		if (ret != 0 && failedRestore == 0) {
			ret = 0;
		}
		successCount = successRestore;
		listener.onTaskUpdated(12, successRestore, failedRestore,
				restoredBytes, remainBytes, ret);
		if (syncResult != null) {
			syncResult.setTotal(total);
			syncResult.setSuccess(successRestore);
			syncResult.setFailed(failedRestore);
		}
		Logger.info(LogModule.restore, "本次图片还原完成, 返回值:" + ret + "成功数:"
				+ successRestore + "失败数:" + failedRestore);

		return ret;
	}

	/**
	 * Inserts a media store row with the MIME type, path and size, only when the file exists.
	 */
	private void insertToMediaStore(File file) {
		if (file.exists()) {
			ContentValues values = new ContentValues(2);
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
					FileUtils.getMimeType(file.getPath()));
			values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
			values.put(MediaStore.Images.ImageColumns.SIZE, FileUtils
					.getFileLength(file));
			context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/**
	 * A negative id means the media store has no row for the path. Insert errors are logged, and
	 * the caller then finds no id.
	 */
	private void insertIfMissing(File file) {
		long sysId = queryMediaId(file.getPath());
		if (sysId < 0) {
			try {
				insertToMediaStore(file);
			} catch (Exception e) {
				Logger.warn(LogModule.restore, "BackupPicture.insertPictureToSys:"
						+ e.getMessage());
			}
		}
	}

	/**
	 * Gets the context from the provider on each call instead of the static field. A
	 * PortingException only prints its stack trace.
	 */
	private static void scanFile(File file) {
		Uri uri = Uri.fromFile(file);

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		try {
			SdkRegistry.getContextProvider().getContext()
					.sendBroadcast(intent);
		} catch (PortingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Updates the stored record of a restored picture once it is known to
	 * the media store.
	 * 
	 * @param source
	 *            the restored picture
	 * 
	 * @param cloudOnly
	 *            selects the status stored for the picture
	 * 
	 */
	private void updateLocalPicture(Picture source, boolean cloudOnly) {
		// The restored file's path is read through getMd5.
		String fullPath = source.getMd5();
		File file = new File(fullPath);

		Picture dest = null;
		// 首先检查MediaStore，如果不存在则进行插入
		insertIfMissing(file);
		long timestamp = -1;
		// The media store id is queried again after the possible insert and stored through
		// setTimestamp.
		long sysId = queryMediaId(file.getPath());
		if (sysId >= 0) {
			timestamp = sysId;
		}

		// The record is updated only when the id was found and the record exists. The scan
		// broadcast is sent whenever the id was found.
		if (timestamp >= 0) {
			dest = pictureDb.findById(source.getId());
			if (dest != null) {
				dest.setMd5(file.getPath());
				dest.setTimestamp(timestamp);
				dest.setDeletedFlag(true);
				dest.setFavorite(false);
				dest.setName(source.getName());
				dest.setExtraData(buildLocalKey(source));
				dest.setModifiedTime2(file.length());
				if (cloudOnly) {
					dest.setStatus(1);
				} else {
					dest.setStatus(0);
				}
				pictureDb.updatePicture(dest);
			}
			// ask the media scanner to pick up the restored file
			scanFile(file);
		}
	}

	/**
	 * After a successful upload, copies the hash, thumbnail, cache, folder and album fields onto
	 * the stored record and sets its flags. Existing extra data is kept. A picture with no record
	 * is inserted, with its name taken from its album name.
	 */
	public void updateCloudPicture(Picture source) {
		Picture dest = null;
		if (pictureDb == null) {
			return;
		}
		dest = pictureDb.findById(source.getId());
		if (dest != null) {
			dest.setCorruptedFlag(true);
			dest.setHidden(false);
			dest.setFileName(source.getFileName());
			dest.setThumbPath(source.getThumbPath());
			dest.setCachePath(source.getCachePath());
			dest.setFolder(source.getFolder());
			dest.setAlbumName(source.getAlbumName());
			if (TextUtils.isEmpty(dest.getExtraData())) {
				dest.setExtraData(buildLocalKey(source));
			}

			pictureDb.updatePicture(dest);
		} else {
			source.setCorruptedFlag(true);
			source.setDeletedFlag(false);
			source.setHidden(false);
			source.setName(source.getAlbumName());
			source.setExtraData(buildLocalKey(source));
			pictureDb.insertPicture(source);
		}
	}

	/**
	 * Returns the first matching row's media store id as an int, or -1 when there is no row, the
	 * cursor is null, or the query throws. The cursor is always closed.
	 */
	private int queryMediaId(String path) {
		String selection = MediaStore.MediaColumns.DATA + "='"
				+ escapeQuotes(path) + "'";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID }, selection,
					null, null);
			int id = -1;
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				id = cursor.getInt(0);
			}
			return id;
		} catch (Exception ignored) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	private String escapeQuotes(String input) {
		// The path is embedded in a quoted SQL literal, so each single quote is doubled:
		// "it's.jpg" becomes "it''s.jpg".
		return input.replace("'", "''");

	}

	/**
	 * Loads the data used for deleting Pictures from the cloud.
	 */
	public List<Picture> loadPendingDelete() {
		// buildPictureHash returns null for records with no content hash, so their folder stays
		// empty.
		List<Picture> toDelete = pictureDb.queryDeleteChecked();
		// fill in the folder hash where it is missing
		for (Picture target : toDelete) {
			if (TextUtils.isEmpty(target.getFolder()))
				target.setFolder(buildPictureHash(target));
		}
		return toDelete;
	}

	@Override
	public int deleteData() {
		int ret = 0;
		List<Picture> statResult = loadPendingDelete();
		int totalFiles = statResult.size();
		Logger.info(LogModule.delete, "本次需要删除的云端图片个数：" + totalFiles);
		listener.onTaskPaused(12, totalFiles);
		if (statResult != null && statResult.size() > 0 && !cancelled) {
			List<Picture> survivors = new ArrayList<Picture>();
			StringBuffer serverTime = new StringBuffer();
			ret = engine.deleteInChunks(statResult, survivors, serverTime);
			List<String> sent = new ArrayList<String>();
			List<String> failList = new ArrayList<String>();
			long expectedBytes = 0, remainBytes = 0;
			for (Picture source : statResult) {
				String fileId = "" + source.getId();
				sent.add(fileId);
				expectedBytes += source.getModifiedTime2();
			}
			for (Picture target : survivors) {
				String fileId = "" + target.getId();
				failList.add(fileId);
				remainBytes += target.getModifiedTime2();
				if (sent.contains(fileId)) {
					sent.remove(fileId);
					expectedBytes -= target.getModifiedTime2();
				}
			}
			listener.onItemsPaths(12, totalFiles, sent, failList);
			if (ret == 0) {
				removeMatched(statResult, survivors, new ArrayList<Long>());
			} else {
				Logger.warn(LogModule.delete, "删除云端图片失败, 返回值:" + ret);
			}
			listener.onTaskCreated(12, sent.size(), failList.size(),
					remainBytes, expectedBytes);
			Logger.info(LogModule.delete, "本次删除云端图片完成, 返回值:" + ret + "成功数:"
					+ failList.size() + "失败数:" + sent.size());

		}
		return ret;
	}

	/**
	 * Collects the ids of pictures whose folder hash equals a survivor's folder hash. For those
	 * ids it sets the client-check and deleted flags and resets their batch. Survivors with equal
	 * folders map to one entry.
	 */
	private void removeMatched(List<Picture> statResult,
			List<Picture> survivors, List<Long> pictureIds) {
		final HashMap<String, Picture> surviveMap = new HashMap<String, Picture>();
		for (Picture survive : survivors) {
			surviveMap.put(survive.getFolder(), survive);
		}
		for (Picture target : statResult) {
			if (surviveMap.get(target.getFolder()) != null) {
				pictureIds.add(target.getId());
			}
		}

		if (pictureIds.size() > 0) {
			pictureDb.setClientCheckAndDeleted(pictureIds, true);
			pictureDb.resetBatch(pictureIds);
		}
	}

	@Override
	public int countDelete() {
		// Reports and returns the number of pictures checked for deletion.
		int total = pictureDb.countDeleteChecked();
		listener.onTaskFailed(12, total);
		return total;
	}

	@Override
	public long[] estimateRestoreSize() {
		return pictureDb.countUploadedInPackages((String[]) null);
	}

	@Override
	public long[] estimateBackupSize(boolean fast) {
		return pictureDb.countClientCheckedInPackages((String[]) null);
	}

	/**
	 * taskId is read as a thumbnail size code and the download is passed to the engine.
	 */
	public int reportResult(Picture task, int taskId) {

		return engine.downloadPicture(task, ThumbnailSize.fromCode(taskId));
	}

	@Override
	public long[] getDeleteSizes(boolean noPrefs) {
		// noPrefs is passed straight to the DAO's count-and-sum query.
		return pictureDb.countAndSum(noPrefs);
	}

	@Override
	public int getSuccessCount() {
		return successCount;
	}

}
