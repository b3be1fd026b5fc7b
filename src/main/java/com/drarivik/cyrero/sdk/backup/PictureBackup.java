/*
 * Registers local pictures with a backup server, uploads their files through a task manager,
 * reports finished uploads, deletes server entries and reads the server's picture list for
 * restore. A backup run starts with applyBackup, which posts picture records and collects the
 * secure key and any pictures the server sends back. backupPictures then queues one upload per
 * file, and the anonymous ProgressReporter updates the shared PictureUploadState list as tasks
 * start, move and end. Once a picture's state needs no more uploads, reportBackup tells the server
 * and the listener is notified. pause and resume flip a shared cancelled flag that the request
 * loops and task creation check, and the tasks list is only touched while locked on itself.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.core.StatUtil;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.task.ProgressReporter;
import com.drarivik.cyrero.sdk.task.TaskManager;
import com.drarivik.cyrero.sdk.task.TaskManagerFactory;
import com.drarivik.cyrero.sdk.download.task.SegmentInfo;
import com.drarivik.cyrero.sdk.download.task.TaskRequest;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.report.UploadFailReport;
import com.drarivik.cyrero.sdk.user.CodecUtil;
import com.drarivik.cyrero.sdk.user.NetworkUtil;
import com.drarivik.user.core.common.util.StringUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureBackup {
	// fields
	private final Context context;
	/**
	 * All four endpoints are built once, when the class loads, from HttpRequester.baseUrl, so a
	 * later change to that base does not reach them.
	 */
	private static final String backupUrl = HttpRequester.baseUrl
			+ "/picture/backup";

	private static final String uploadedUrl = HttpRequester.baseUrl
			+ "/picture/uploaded";

	private static final String deleteUrl = HttpRequester.baseUrl
			+ "/picture/delete";

	private static final String restoreUrl = HttpRequester.baseUrl
			+ "/picture/restore";

	public static boolean enabled = true;

	/**
	 * Set by pause and cleared by resume; it is only checked between steps, so a post already
	 * under way runs to its end.
	 */
	private boolean cancelled = false;
	private HttpRequester httpClient = null;
	private PlatformInfo userInfo = null;
	/**
	 * One instance formats take_time on upload and parses it on restore, so both directions use
	 * the same pattern with Locale.US.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.US);

	/**
	 * Keeps the PlatformInfo object returned here; each request reads its id and name again when
	 * the request is built.
	 */
	public PictureBackup(Context context) {
		httpClient = new HttpRequester();
		userInfo = SdkRegistry.getPlatformInfo();
		this.context = context;
		taskManager = TaskManagerFactory.createLocal(context);
	}

	/**
	 * Only clears the flag; states dropped by an earlier pause are not brought back.
	 */
	public int resume() {
		cancelled = false;
		return 0;
	}

	/**
	 * The flag is set first so new requests and tasks stop. If the task manager still counts tasks
	 * it returns -1 and keeps the tracked states, and the flag stays set either way.
	 */
	public int pause() {
		cancelled = true;
		if (this.taskManager.count() != 0) {
			return -1;
		}

		synchronized (tasks) {
			tasks.clear();
		}
		return 0;
	}

	/**
	 * Sends the same result code to the listener for each picture; a null or empty list makes no
	 * calls.
	 */
	private void reportFailures(List<Picture> pictures,
			PictureTransferListener listener, int result) {
		if (pictures == null || pictures.size() == 0) {
			return;
		}

		for (Picture picture : pictures) {
			listener.onPictureResult(picture, result);
		}
	}

	public int applyBackup(List<Picture> pictures,
			Map<String, Integer> failNums, StringBuffer key,
			List<Picture> dupPictures, PictureTransferListener listener) {
		// 1. 参数合法性检查
		if (pictures == null || pictures.size() == 0) {
			// With nothing to send there is no picture to notify, so only the report is made.
			UploadFailReport.create("applyBackup pictures is null", -25014, "")
					.submit();
			return -14;
		}
		String token = userInfo.getPlatformId();
		String user = userInfo.getPlatformName();
		// Without id and name no request can be built, so every picture is failed with -14.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(user)) {
			UploadFailReport.create("applyBackup user inifo is null", -25014, "")
					.submit();
			reportFailures(pictures, listener, -14);
			return -14;
		}

		List<Picture> errorPicList = new ArrayList<Picture>();
		JSONObject tmpObj = null;
		JSONArray jsonArray = new JSONArray();
		long size = 0;
		// 2. 图片json数组
		for (Picture picture : pictures) {
			try {
				tmpObj = new JSONObject();
				// The md5 field is the picture's getFileName(), and the album name wins over the
				// plain name when it is set.
				String md5 = picture.getFileName();
				String filePath = picture.getParentPath();
				String fileName = "";
				if (TextUtils.isEmpty(picture.getAlbumName())) {
					fileName = picture.getName();
				} else {
					fileName = picture.getAlbumName();
				}
				// A picture missing any of the three values is failed on its own with -14 and left
				// out; the rest of the batch still goes.
				if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(filePath)
						|| TextUtils.isEmpty(md5)) {
					UploadFailReport.create("applyBackup param error", 0,
							"md5:" + md5 + " filePath:" + filePath
									+ " fileName:" + fileName).submit();
					errorPicList.add(picture);
					listener.onPictureResult(picture, -14);
					continue;
				}
				tmpObj.put("key", picture.getFolder());
				tmpObj.put("package_name", picture.getMimeType());
				tmpObj.put("device", picture.getDevice());
				tmpObj.put("file_path", filePath);
				tmpObj.put("file_name", fileName);
				tmpObj.put("md5", md5);
				tmpObj.put("size", picture.getModifiedTime2());
				tmpObj.put("tmd5_1", picture.getThumbPath());
				tmpObj.put("tmd5_2", picture.getCachePath());
				tmpObj.put("take_time",
						dateFormat.format(picture.getCreateTime()));
				tmpObj.put("encrypt", picture.getVersion());

				jsonArray.put(tmpObj);
				// The size parameter is the sum over the sent entries, e.g. two entries of 100 and
				// 250 give "350".
				size = size + picture.getModifiedTime2();
			} catch (Exception e) {
				errorPicList.add(picture);
				listener.onPictureResult(picture, -14);
				continue;
			}
		}
		// Removal happens after the loop because removing inside the for-each would throw
		// ConcurrentModificationException; the caller's list is changed, so afterwards it holds
		// only sent pictures.
		for (Picture picture : errorPicList) {
			pictures.remove(picture);
		}

		// Every picture has already been failed one by one, so only -1 is returned here.
		if (jsonArray.length() <= 0) {
			UploadFailReport.create("applyBackup JsonArray is null", -25014, "")
					.submit();
			return -1;
		}

		String json = jsonArray.toString();
		String version = String.valueOf(AppPaths.getVersionCode());

		// 3. 请求参数
		List<BasicNameValuePair> params = CodecUtil.buildParams(new String[] {
				"list", "size", "user", "token", "cv" },
				new String[] { json, String.valueOf(size), user, token,
						version });

		// 4. 发送请求
		int result = -1;
		int tried = 0;
		// Each pass checks cancel, posts, and on -4 makes one retry against a resolved IP; a
		// response with status 0 ends the loop whatever the parse gives.
		do {
			tried++;
			if (cancelled) {
				reportFailures(pictures, listener, -15);
				return -15;
			}
			ResponseHolder response = new ResponseHolder();
			StringBuffer domain = new StringBuffer();
			result = httpClient.postForm(backupUrl, params, response, 8);
			if (result == -4) {
				response = new ResponseHolder();
				domain.delete(0, domain.length());
				result = retryWithResolvedIp(backupUrl, params, result,
						response);
			}
			if (result == 0) {
				byte[] bytes = response.getBytes();
				if (bytes != null && bytes.length > 0) {
					String raw = CodecUtil.bytesToString(bytes, "UTF-8");
					result = parseBackupResponse(raw, failNums, pictures.size(),
							key, dupPictures);
				} else {
					// A success status with an empty body counts as -17.
					result = -17;
				}
				break;
			}
		} while (shouldRetry(tried, result));

		// The report code is offset by -25000, e.g. -7 becomes -25007 and a parsed 905 becomes
		// -24095; every picture still in the list gets the raw result.
		if (result != 0) {
			UploadFailReport.create("applyBackup final", result - 25000, "")
					.submit();
			reportFailures(pictures, listener, result);
		}
		return result;
	}

	public void clearTasks() {
		synchronized (tasks) {
			tasks.clear();
		}
	}

	public boolean hasTasks() {
		synchronized (tasks) {
			return tasks.size() > 0;
		}
	}

	/**
	 * Returns -1 for a zero size without creating a task. Otherwise it fills the task manager's
	 * current request with one segment that covers the whole file from offset 0, and returns what
	 * execute gives, which callers keep as the task id.
	 */
	private int addTask(String fileSrc, String fileDest, long size,
			String fileKey, int algor, String secureKey) {
		if (size == 0) {
			return -1;
		}
		// The maps are made here, before any task exists, so the callbacks that write to them
		// never see null once a task is running.
		if (startTimes == null) {
			startTimes = new HashMap<Integer, Long>();
		}
		if (failCodes == null) {
			failCodes = new HashMap<Integer, Integer>();
		}

		TaskRequest request = (TaskRequest) taskManager.currentHandle();
		request.algorType = algor;
		request.fileMd5 = fileKey;
		request.fileSize = size;
		request.fileSrc = fileSrc;
		request.secKey = secureKey;

		SegmentInfo block = new SegmentInfo();
		block.offset = 0;
		block.size = size;
		block.url = fileDest;
		request.blocks.add(block);

		return taskManager.execute(request, taskListener);
	}

	TaskManager taskManager;
	/**
	 * Set by each backupPictures call; callbacks for earlier pictures still running report to
	 * whichever listener was set last.
	 */
	PictureUploadListener listener;
	Map<Integer, Long> startTimes;
	Map<Integer, Integer> failCodes;
	/**
	 * Receives the server time from reportBackup when a picture's upload is reported.
	 */
	StringBuffer reportBuffer;

	/**
	 * Stores the listener, counters and time buffer where the task callbacks read them, then
	 * queues each picture in list order.
	 */
	public synchronized void backupPictures(List<Picture> pictures,
			Map<String, Integer> failNums, String key, StringBuffer buffer,
			PictureUploadListener listener) {
		this.listener = listener;
		this.statMap = failNums;
		this.reportBuffer = buffer;

		for (Picture picture : pictures) {
			addPictureToTask(picture, failNums, key);
		}
	}

	/**
	 * Failure codes passed to the listener: 2 when the picture has no destination, 6 when
	 * cancelled, 5 when the source file is missing, and 4 when a path is missing or a task cannot
	 * be added.
	 */
	private void addPictureToTask(Picture picture,
			Map<String, Integer> failNums, String secureKey) {
		if (picture == null) {
			Logger.log(LogModule.backup, "addPictureToTask picture is null");
			return;
		}

		if (TextUtils.isEmpty(picture.getFilePath())) {
			StatUtil.countResult(failNums, "10005", 1);
			if (this.listener != null) {
				this.listener.onPictureFailed(picture, 2, "10005");
			}
			return;
		}
		if (cancelled) {
			if (listener != null) {
				listener.onPictureFailed(picture, 6, "");
			}
			return;
		}

		// The main upload reads from the path given by getMd5(), the thumb from getCacheFullPath()
		// and the info file from getThumbFullPath().
		String filePath = picture.getMd5();
		String thumbPath = picture.getCacheFullPath();
		String infoPath = picture.getThumbFullPath();

		if (StringUtils.isEmpty(filePath) || StringUtils.isEmpty(thumbPath)) {
			if (this.listener != null) {
				this.listener.onPictureFailed(picture, 4, null);
			}
			return;
		}

		File originFile = new File(filePath);
		File thumbFile = new File(thumbPath);
		File infoFile = new File(infoPath);

		if (!originFile.exists()) {
			Logger.log(LogModule.backup, "addPictureToTask file not exist. picture="
					+ picture.getName());
			if (listener != null) {
				listener.onPictureFailed(picture, 5, null);
			}
			return;
		}

		boolean filterThumb = true;
		// A missing or empty thumb is replaced by the original file, and filterThumb records that
		// no real thumb exists.
		if (!thumbFile.exists() || thumbFile.isFile() && thumbFile.length() == 0) {
			filterThumb = false;
			thumbPath = filePath;
			thumbFile = new File(thumbPath);
		}

		// A missing info file falls back to the real thumb; when there is none, the picture's
		// thumb field is cleared.
		if (!infoFile.exists() || infoFile.isFile() && infoFile.length() == 0) {
			infoFile = null;
			if (filterThumb) {
				infoPath = thumbPath;
				infoFile = new File(infoPath);
			} else {
				picture.setThumbPath("");
			}
		}

		long originSize = originFile.length();
		long thumbSize = thumbFile.length();
		PictureUploadState state = new PictureUploadState(picture);

		String dest = picture.getFilePath();
		// The algorithm is 5 for version 0 and 1 for any other version.
		int algor = picture.getVersion() == 0 ? 5 : 1;
		int id = addTask(filePath, dest, originSize, picture.getFileName(),
				algor, secureKey);
		state.setSlot(0, id, 1);
		if (cancelled) {
			if (listener != null) {
				listener.onPictureFailed(picture, 6, null);
			}
			return;
		}
		// addTask gives -1, for example for a zero-length source, so the picture fails with 4.
		if (state.ids[0] == -1) {
			Logger.log(LogModule.backup, "add task fail. picture="
					+ picture.getName());
			if (this.listener != null) {
				this.listener.onPictureFailed(picture, 4, null);
			}
			return;
		}
		// On multi-core devices the thumb and the info file are also uploaded, as separate tasks
		// with algorithm 2.
		boolean manyCore = AppPaths.isMultiCore;
		if (manyCore) {
			dest = picture.getHashValue();
			int mainId = id;
			id = addTask(thumbPath, dest, thumbSize, picture.getCachePath(), 2,
					secureKey);
			state.setSlot(1, id, 1);
			if (cancelled) {
				if (listener != null) {
					listener.onPictureFailed(picture, 6, null);
				}
				return;
			}
			// If the thumb task cannot be added, the main task is cancelled so the picture does
			// not go up half done.
			if (state.ids[1] == -1) {
				this.taskManager.cancel(mainId);
				if (this.listener != null) {
					this.listener.onPictureFailed(picture, 4, null);
				}
				return;
			}
			// The state joins the tracked list only once its ids are ready; a callback for a task
			// not yet listed finds no owner and is ignored.
			synchronized (this.tasks) {
				if (state.isIdsReady()) {
					this.tasks.add(state);
				}
			}
			// The info upload is optional. Without it the thumb field is cleared, so that field
			// reflects what was actually sent.
			if (infoFile != null && infoFile.exists() && infoFile.isFile()) {
				long infoSize = infoFile.length();
				dest = picture.getDataPath();
				state.setSlot(2,
						addTask(infoPath, dest, infoSize, picture.getThumbPath(), 2,
								secureKey), 1);
			} else {
				picture.setThumbPath("");
			}
		} else {
			synchronized (this.tasks) {
				if (state.isIdsReady()) {
					this.tasks.add(state);
				}
			}
		}
	}

	/**
	 * Tracks the state of each picture being uploaded; every read and write locks on this list.
	 */
	ArrayList<PictureUploadState> tasks = new ArrayList<PictureUploadState>();
	/**
	 * Counters passed to backupPictures, which the callbacks increment by error code.
	 */
	Map<String, Integer> statMap;

	/**
	 * Every callback looks up the state that holds the task id; the do/while(false) blocks run
	 * exactly once.
	 */
	private ProgressReporter taskListener = new ProgressReporter() {

		@Override
		public int resolve(int taskId, int devId) {
			// Positive codes are negated for the report, e.g. devId 404 gives -404 and report code
			// -26404, while the counter, failCodes and the slot keep the raw devId.
			int http = devId > 0 ? -devId : devId;
			UploadFailReport
					.create("备份过程中出错", http - 26000, "")
					.submit();

			do {
				int i;
				synchronized (tasks) {
					PictureUploadState owner = null;
					i = -1;
					for (PictureUploadState state : tasks) {
						i = state.indexOfId(taskId);
						if (i != -1) {
							owner = state;
							break;
						}
					}
					if (owner != null) {
						StatUtil.countResult(statMap, String.valueOf(devId), 1);
						failCodes.put(taskId, devId);
						owner.slotStates[i] = devId;
						Logger.log(LogModule.backup, "图片上传过程中出错, 图片名称:"
								+ owner.picture.getMd5() + ", 错误码:" + devId);
					}
				}
			} while (false);

			return 0;
		}

		@Override
		public void onProgress(int taskId, int progress) {
			// Runs only when a listener is set.
			if (PictureBackup.this.listener != null)
				do {
					synchronized (tasks) {
						PictureUploadState owner = null;
						for (PictureUploadState state : tasks) {
							int pos = state.indexOfId(taskId);
							if (pos != -1) {
								owner = state;
								break;
							}
						}
						if (owner != null) {
							owner.setStatusById(taskId, progress);

							// The finished task is cancelled in the task manager whatever its
							// progress value.
							PictureBackup.this.taskManager.cancel(taskId);

							// Progress 4 clears the -1 placeholder that onStart stored in
							// failCodes.
							if (progress == 4) {
								failCodes.put(taskId, 0);
							}

							// reportBackup runs here while the tasks lock is held, so other
							// callbacks wait until the server replies.
							if (!owner.needsUpload()) {
								if (owner.isCompleted()) {
									int dbResult = PictureBackup.this
											.reportBackup(owner.picture,
													statMap, reportBuffer);
									// A report failure is passed on with the server-derived code
									// and counted under "10007"; an upload that ends incomplete
									// fails with 3.
									if (dbResult != 0) {
										StatUtil.countResult(statMap, "10007", 1);
										(PictureBackup.this.listener)
												.onPictureFailed(owner.picture,
														dbResult, "10007");
									} else {
										(PictureBackup.this.listener)
												.onPictureSucceeded(owner.picture);
									}
								} else {
									(PictureBackup.this.listener)
											.onPictureFailed(owner.picture, 3, null);
								}
								// Removing from the list is allowed here because the search loop
								// has already ended.
								tasks.remove(owner);
							}
						}
					}
				} while (false);
		}

		@Override
		public void onStart(int taskId) {
			// Start times and the -1 fail-code placeholder are stored only when a listener is set.
			if (PictureBackup.this.listener != null)
				do {
					synchronized (tasks) {
						PictureUploadState owner = null;
						startTimes.put(taskId, System.currentTimeMillis());
						failCodes.put(taskId, -1);

						int pos = -1;
						for (PictureUploadState state : tasks) {
							pos = state.indexOfId(taskId);
							if (pos != -1) {
								owner = state;
								break;
							}
						}
						if (owner != null) {
							// The state's cancelled flag is used as a once-only guard, so
							// onPictureSkipped fires only for the first task of a picture that
							// starts.
							if (!owner.isCancelled()) {
								(PictureBackup.this.listener)
										.onPictureSkipped(owner.picture);
								owner.setCancelled(true);
							}
							// Status 2 is written straight into the slot found by the search.
							owner.statuses[pos] = 2;
						}
					}
				} while (false);
		}

		@Override
		public void onRange(int taskId, long origin, long thumb) {
			if (PictureBackup.this.listener != null)
				do {
					synchronized (tasks) {
						PictureUploadState owner = null;

						int pos = -1;
						for (PictureUploadState state : tasks) {
							pos = state.indexOfId(taskId);
							if (pos != -1) {
								owner = state;
								break;
							}
						}
						if (owner != null) {
							// The estimate is read before and after the slot sizes change, e.g.
							// moving from 300 to 500 reports 500 with a delta of 200.
							long progress = owner.getEstimatedProgress();
							// The origin argument becomes the slot's total size and the thumb
							// argument its uploaded size.
							owner.totalSizes[pos] = origin;
							owner.uploadedSizes[pos] = thumb;
							long nextProgress = owner
									.getEstimatedProgress();

							(PictureBackup.this.listener)
									.onPictureProgress(owner.picture,
											owner.getTotalSize(), nextProgress,
											nextProgress - progress);
						}
					}
				} while (false);
		}
	};

	/**
	 * Posts with the same retry rule as applyBackup and returns -15 if cancelled before an
	 * attempt; the one response holder is reused on every attempt.
	 */
	private int requestWithRetry(String url, List<BasicNameValuePair> params,
			ResponseHolder response, int connectionType) {
		// 次数
		int tried = 0;
		int result = -1;
		do {
			tried++;
			if (cancelled) {
				result = -15;
				break;
			}
			result = httpClient.postForm(url, params, response, 8);
		} while (shouldRetry(tried, result));

		return result;
	}

	/**
	 * Reports one uploaded picture with the same fields as applyBackup plus orientation. The
	 * result is 0 only when the server error is 0 and no fails are listed.
	 */
	public int reportBackup(Picture picture,
			Map<String, Integer> failStatistics, StringBuffer serverTime) {
		// 参数合法性检查
		String token = userInfo.getPlatformId();
		String user = userInfo.getPlatformName();
		if (StringUtils.isEmpty(token) || StringUtils.isEmpty(user)) {
			UploadFailReport.create("backupReport user info is null", -27014,
					"").submit();
			return -14;
		}

		JSONArray jsonArray = new JSONArray();
		JSONObject object = new JSONObject();
		try {
			object.put("key", picture.getFolder());
			object.put("package_name", picture.getMimeType());
			object.put("device", picture.getDevice());
			object.put("file_path", picture.getParentPath());
			object.put(
					"file_name",
					TextUtils.isEmpty(picture.getAlbumName()) ? picture
							.getName() : picture.getAlbumName());
			object.put("md5", picture.getFileName());
			object.put("size", picture.getModifiedTime2());
			object.put("tmd5_1", picture.getThumbPath());
			object.put("tmd5_2", picture.getCachePath());

			object.put("take_time",
					dateFormat.format(picture.getCreateTime()));
			object.put("orientation", picture.getWidth());
			object.put("encrypt", picture.getVersion());

			jsonArray.put(object);
		} catch (Exception e) {
			String errorInfo = "";
			if (e != null) {
				errorInfo = e.getMessage();
			}
			Logger.log(LogModule.backup, "backupReport异常信息:" + errorInfo);
			Logger.log(LogModule.backup, "图片item转成json异常, 异常信息:" + errorInfo);
		}

		long size = picture.getModifiedTime2();
		String json = jsonArray.toString();
		String version = String.valueOf(AppPaths.getVersionCode());
		List<BasicNameValuePair> params = CodecUtil.buildParams(new String[] {
				"list", "size", "user", "token", "cv" },
				new String[] { json, String.valueOf(size), user, token, version });
		int result = -1;
		ResponseHolder response = new ResponseHolder();
		result = requestWithRetry(uploadedUrl, params, response, 3);
		if (result == -4) {
			response = new ResponseHolder();
			result = retryWithResolvedIp(uploadedUrl, params, result, response);
		}
		byte[] bytes = null;
		if (result == 0) {
			bytes = response.getBytes();
		}
		if (result == 0) {
			if (bytes != null && bytes.length > 0) {
				String raw = CodecUtil.bytesToString(bytes, "UTF-8");
				JSONObject root = null;
				try {
					root = new JSONObject(raw);
					result = root.getInt("error");

					// The server time is copied into the caller's buffer even when the error code
					// is not 0.
					String time = getStringOrNull(root, "time");
					if (time != null) {
						serverTime.setLength(0);
						serverTime.append(time);
					}

					if (result == 0) {
						JSONArray fails = null;
						if (root.has("fails")) {
							fails = (JSONArray) root.get("fails");
						}
						if (fails != null && fails.length() != 0) {
							result = -1;
						} else {
							result = 0;
						}
					}
				} catch (JSONException e) {
					StatUtil.countResult(failStatistics, "100073", 1);

					String errorInfo = "";
					if (e != null) {
						errorInfo = e.getMessage();
					}
					Logger.log(LogModule.backup, "backupReport异常信息2:" + errorInfo);
					UploadFailReport.create("通知我们服务器第一步异常", 100073,
							"异常信息:" + errorInfo).submit();

					result = -1;
				}
				if (result != 0) {
					// Server errors are counted and reported offset by -27000, e.g. error 3 gives
					// -26997.
					int dbresult = result - 27000;
					String newDbresult = "" + dbresult;
					StatUtil.countResult(failStatistics, newDbresult, 1);
					UploadFailReport.create("通知我们服务器失败1", dbresult,
							picture.getFilePath()).submit();
				}

			} else {
				// An empty body is counted under "100072" and turned into -1.
				StatUtil.countResult(failStatistics, "100072", 1);
				result = -1;
				Logger.log(LogModule.backup, "backupReport网络错误1，错误码:"
						+ result);
				UploadFailReport.create("通知我们服务器失败2", -27017,
						picture.getFilePath()).submit();
			}
		} else {
			// Transport failures are counted under a key such as "100074 | -7". A positive status
			// such as 500 becomes -16500, while the report uses the code from before that mapping.
			int dbresult = result - 27000;
			int result666 = result;
			String dbresult666 = "100074 | " + result666;
			StatUtil.countResult(failStatistics, dbresult666, 1);
			if (result > 0) {
				result = -16000 - result;
			}
			Logger.log(LogModule.backup, "backupReport网络错误2，错误码:" + result);
			UploadFailReport.create("通知我们服务器失败3", dbresult,
					picture.getFilePath()).submit();
		}

		return result;
	}

	/**
	 * tried counts attempts already made, so at most 3 attempts happen; -6, -7 and -8 are retried,
	 * e.g. -7 on attempts 1 and 2 leads to attempts 2 and 3.
	 */
	private boolean shouldRetry(int tried, int result) {
		if (tried < 3) {
			switch (result) {
			case -8:
			case -7:
			case -6:
				return true;

			default:
				break;
			}
		}

		return false;
	}

	/**
	 * Acts only on -4. It first uses a cached IP for the host, otherwise asks DnsResolveClient,
	 * which can also change result. It then posts to the URL with the host swapped for the IP and
	 * passes the original host along.
	 */
	private int retryWithResolvedIp(String url,
			List<BasicNameValuePair> params, int result, ResponseHolder response) {
		if (result == -4) {
			String host = null;
			try {
				host = new URL(url).getHost();
			} catch (MalformedURLException e1) {
				String errorInfo = "";
				if (e1 != null) {
					errorInfo = e1.getMessage();
				}
				Logger.log(LogModule.backup, "获取host异常, 异常信息:" + errorInfo);
			}

			String dns = NetworkUtil.lookupIp(context, host);
			StringBuffer domain = new StringBuffer();

			if (!TextUtils.isEmpty(dns)) {
				Logger.log(LogModule.backup, "chache ip = " + dns
						+ " for domain = " + host);
			} else {
				DnsResolveClient client = new DnsResolveClient(context);
				result = client.resolveDns(domain, host, result, url, 8);
				dns = domain.toString();
			}

			if (!TextUtils.isEmpty(dns)) {
				String newUrl = NetworkUtil.replace(url, host, dns);
				// If the swap leaves the URL unchanged, ignoring case, no request is made and the
				// earlier result is returned.
				if (!newUrl.equalsIgnoreCase(url)) {
					if (httpClient != null) {
						result = httpClient.postForm(host, newUrl, params,
								response, 8, null);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Sends only pictures that have a folder key, with destroy set to 1, in a single attempt
	 * without retry. It returns -1 when nothing qualifies, when cancelled or when there is no
	 * client, and -24 for an empty body.
	 */
	public int deletePictures(List<Picture> pictures, StringBuffer serverTime,
			List<String> removedKeys) {
		String token = userInfo.getPlatformId();
		String user = userInfo.getPlatformName();
		JSONArray jsonArray = new JSONArray();
		for (Picture picture : pictures) {
			if (!TextUtils.isEmpty(picture.getFolder())) {
				JSONObject object = new JSONObject();
				try {
					object.put("key", picture.getFolder());
					object.put("md5", picture.getFileName());
					jsonArray.put(object);
				} catch (Exception e) {
					Logger.log(LogModule.backup,
							"图片item转成json异常, 异常信息:" + e.getMessage());
				}
			}
		}

		if (jsonArray.length() <= 0) {
			return -1;
		}

		String json = jsonArray.toString();
		List<BasicNameValuePair> params = CodecUtil.buildParams(new String[] {
				"destroy", "list", "user", "token" }, new String[] {
				"1", json, user, token });
		int result = -1;
		if (!cancelled) {
			ResponseHolder response = new ResponseHolder();
			if (httpClient != null) {
				result = httpClient.postForm(deleteUrl, params, response, 8);
			}
			if (result == 0) {
				byte[] content = response.getBytes();
				if (content != null && content.length > 0) {
					String raw = CodecUtil.bytesToString(content, "UTF-8");
					JSONObject root = null;
					try {
						root = new JSONObject(raw);
						result = root.getInt("error");

						String time = getStringOrNull(root, "time");
						if (time != null) {
							serverTime.setLength(0);
							serverTime.append(time);
						}
						if (result == 0) {
							// Keys come from rm_keys when that array has entries, otherwise from
							// removed; both append to the caller's list.
							JSONArray array = getArrayOrNull(root, "rm_keys");
							boolean successful;
							if (array != null && array.length() > 0) {
								successful = true;

								collectKeys(array, removedKeys);
							} else {
								successful = false;
							}

							if (!successful) {
								array = getArrayOrNull(root, "removed");
								if (array != null && array.length() > 0) {
									collectKeys(array, removedKeys);
								}
							}
						} else if (result > 0) {
							result = -16000 - result;
						}
					} catch (JSONException e) {
						Logger.log(LogModule.backup,
								"解析json信息异常, 异常信息:" + e.getMessage());
						result = -1;
					}
				} else {
					result = -24;
				}
			} else if (result > 0) {
				result = -16000 - result;
			}
		}

		return result;
	}

	/**
	 * Adds each element's key in order, skipping null or empty keys.
	 */
	private void collectKeys(JSONArray array, List<String> removedKeys)
			throws JSONException {
		for (int i = 0; i < array.length(); ++i) {
			JSONObject obj = (JSONObject) array.get(i);
			String key = getStringOrNull(obj, "key");
			if (!TextUtils.isEmpty(key)) {
				removedKeys.add(key);
			}
		}
	}

	/**
	 * key works as a cursor: when it is non-empty it is sent as ct, and fetchPictures overwrites
	 * it with the server's time for the next call.
	 */
	public int listPictures(StringBuffer key, List<Picture> pictures) {
		String token = userInfo.getPlatformId();
		String user = userInfo.getPlatformName();
		String cv = String.valueOf(AppPaths.getVersionCode());
		List<BasicNameValuePair> params;
		if (key.length() != 0) {
			params = CodecUtil.buildParams(
					new String[] { "ct", "user", "token", "cv" },
					new String[] { key.toString(), user, token, cv });
		} else {
			params = CodecUtil.buildParams(new String[] { "user", "token",
					"cv" }, new String[] { user, token, cv });
		}

		return fetchPictures(params, pictures, key);
	}

	/**
	 * Parse errors are swallowed, so the result stays 0 and any pictures read before the error
	 * stay in the list; the response is always closed.
	 */
	private int fetchPictures(List<BasicNameValuePair> params,
			List<Picture> pictures, StringBuffer buffer) {
		int result = -1;
		ResponseHolder response = new ResponseHolder(1);
		if (httpClient != null) {
			result = httpClient.postForm(restoreUrl, params, response,
					8);
		}
		if (result == 0) {
			InputStream stream = response.getStream();
			try {
				String text = parseResponse(stream, pictures);
				if (text != null) {
					buffer.setLength(0);
					buffer.append(text);
				}
			} catch (Exception e) {
			} finally {
				response.close();
			}
		}
		return result;
	}

	/**
	 * Reads the reply as a stream, skipping null values and unknown names. On any exception it
	 * returns the time read so far, which may be null.
	 */
	private String parseResponse(InputStream stream, List<Picture> pictures) {
		// 0.返回key
		String key = null;

		Reader reader = null;
		JsonReader jsonReader = null;
		try {

			// 1.JsonReader
			reader = new InputStreamReader(stream, "UTF-8");
			jsonReader = new JsonReader(reader);

			// 2-1.json begin
			jsonReader.beginObject();
			while (jsonReader.hasNext()) {
				String name = jsonReader.nextName();
				if (jsonReader.peek() == JsonToken.NULL) {
					jsonReader.skipValue();
					continue;
				}

				if ("time".equals(name)) {
					key = jsonReader.nextString();
				} else if ("data".equals(name)) {
					// 3-2.图片jsonarray
					parsePictures(jsonReader, pictures);
				} else {
					jsonReader.skipValue();
				}
			}

			// 2-2.json end
			jsonReader.endObject();

		} catch (Exception e) {
			return key;
		} finally {
			// 释放资源
			this.closeQuietly(reader, jsonReader);
		}

		return key;
	}

	/**
	 * A bad element is logged and a value is skipped so that the loop can go on with the next one.
	 */
	private void parsePictures(JsonReader reader, List<Picture> pictures)
			throws IOException {
		reader.beginArray();
		while (reader.hasNext()) {
			try {
				// 图片信息
				Picture picture = parsePicture(reader);
				pictures.add(picture);
			} catch (Exception e) {
				reader.skipValue();
				String errorInfo = "";
				if (e != null) {
					errorInfo = e.getMessage();
				}
				Logger.log(LogModule.backup, "PictureBackupTransfer.parsePictures:"
						+ errorInfo);
			}
		}
		reader.endArray();
	}

	/**
	 * Field mapping: orientation goes to width, deleted to orientation, size to getModifiedTime2
	 * and md5 to file name. Every restored picture is flagged corrupted.
	 */
	private Picture parsePicture(JsonReader pJsonReader) throws IOException {
		Picture picture = new Picture();
		picture.setCorruptedFlag(true);
		pJsonReader.beginObject();
		while (pJsonReader.hasNext()) {
			String name = pJsonReader.nextName();
			if (pJsonReader.peek() == JsonToken.NULL) {
				pJsonReader.skipValue();
				continue;
			}

			if ("orientation".equals(name)) {
				try {
					picture.setWidth(pJsonReader.nextInt());
				} catch (Exception e) {
					Logger.log(LogModule.backup, "orientation " + e.getMessage());
				}
			} else if ("package_name".equals(name)) {
				picture.setMimeType(pJsonReader.nextString());
			} else if ("deleted".equals(name)) {
				try {
					picture.setOrientation(pJsonReader.nextInt());
				} catch (Exception e) {
					Logger.log(LogModule.backup, "deleted " + e.getMessage());
				}
			} else if ("file_name".equals(name)) {
				picture.setAlbumName(pJsonReader.nextString());
			} else if ("key".equals(name)) {
				picture.setFolder(pJsonReader.nextString());
			} else if ("turl_1".equals(name)) {
				picture.setDataPath(pJsonReader.nextString());
			} else if ("device".equals(name)) {
				picture.setDevice(pJsonReader.nextString());
			} else if ("tmd5_2".equals(name)) {
				picture.setCachePath(pJsonReader.nextString());
			} else if ("tmd5_1".equals(name)) {
				picture.setThumbPath(pJsonReader.nextString());
			} else if ("md5".equals(name)) {
				picture.setFileName(pJsonReader.nextString());
			} else if ("turl_2".equals(name)) {
				picture.setHashValue(pJsonReader.nextString());
			} else if ("file_path".equals(name)) {
				picture.setParentPath(pJsonReader.nextString());
			} else if ("take_time".equals(name)) {
				picture.setCreateTime(parseTime(pJsonReader.nextString()));
			} else if ("size".equals(name)) {
				try {
					picture.setModifiedTime2(pJsonReader.nextLong());
				} catch (Exception e) {
					Logger.log(LogModule.backup, "size " + e.getMessage());
				}
			} else if ("status".equals(name)) {
				picture.setState(pJsonReader.nextInt());
			} else if ("encrypt".equals(name)) {
				// An unreadable encrypt value falls back to version 1, while other unreadable
				// numbers leave the field unset.
				try {
					picture.setVersion(pJsonReader.nextInt());
				} catch (Exception e) {
					Logger.log(LogModule.backup, "encrypt " + e.getMessage());
					picture.setVersion(1);
				}
			} else {
				pJsonReader.skipValue();
			}
		}
		pJsonReader.endObject();
		return picture;
	}

	/**
	 * An unparsable time gives 0, the epoch, rather than an error.
	 */
	private long parseTime(String timeString) {
		Date date = null;
		try {
			date = dateFormat.parse(timeString);
		} catch (ParseException e) {
		}

		return date == null ? 0 : date.getTime();
	}

	/**
	 * Closes both readers and ignores IOException from either.
	 */
	private void closeQuietly(Reader pReader, JsonReader pJsonReader) {
		if (pReader != null) {
			try {
				pReader.close();
			} catch (IOException e) {
			}
		}

		if (pJsonReader != null) {
			try {
				pJsonReader.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A non-zero server error is shifted by 900, e.g. 5 becomes 905 and adds the requested count
	 * under "200905". On success the secure key is appended to key, not replacing it, and data
	 * entries go into pictures. Malformed JSON gives -23.
	 */
	private int parseBackupResponse(String response,
			Map<String, Integer> failNums, int requested, StringBuffer key,
			List<Picture> pictures) {
		int result = 0;
		JSONObject root = null;
		try {
			root = new JSONObject(response);
			result = root.getInt("error");
			if (result != 0) {
				result += 900;
				StatUtil.countResult(failNums, String.valueOf(200000
						+ result), requested);
			} else {
				if (root.has("secure_key")) {
					String tempKey = root.getString("secure_key");
					if (key != null) {
						key.append(tempKey);
					}
				}

				JSONArray jsonArray = null;
				if (root.has("data")) {
					jsonArray = (JSONArray) root.get("data");
				}

				if (jsonArray == null || jsonArray.length() <= 0) {
					return result;
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject tmpObject = (JSONObject) jsonArray.get(i);
						Picture tempPic = parsePictureJson(tmpObject);
						pictures.add(tempPic);
					}
				}
			}
		} catch (JSONException e) {
			result = -23;
			StatUtil.countResult(failNums, "100043", requested);
		}

		return result;
	}

	/**
	 * Same mapping as parsePicture plus url and url_ts. Missing numbers default to 0, and an
	 * unparsable take_time gives 0 while an absent one leaves it unset.
	 */
	private Picture parsePictureJson(JSONObject object) throws JSONException {
		Picture picture = new Picture();
		picture.setModifiedTime2(object.optLong("size"));
		picture.setMimeType(object.optString("package_name"));
		picture.setDevice(getStringOrNull(object, "device"));
		picture.setAlbumName(getStringOrNull(object, "file_name"));
		picture.setFileName(getStringOrNull(object, "md5"));
		picture.setThumbPath(getStringOrNull(object, "tmd5_1"));
		picture.setCachePath(getStringOrNull(object, "tmd5_2"));
		picture.setFilePath(getStringOrNull(object, "url"));
		picture.setDateTaken(getStringOrNull(object, "url_ts"));
		picture.setDataPath(getStringOrNull(object, "turl_1"));
		picture.setHashValue(getStringOrNull(object, "turl_2"));
		picture.setFolder(getStringOrNull(object, "key"));
		picture.setParentPath(getStringOrNull(object, "file_path"));
		picture.setOrientation(object.optInt("deleted"));
		picture.setState(object.optInt("status"));
		picture.setWidth(object.optInt("orientation"));

		if (object.has("take_time")) {
			Date date = null;
			try {
				date = dateFormat.parse(object.optString("take_time"));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			picture.setCreateTime(date == null ? 0 : date.getTime());
		}
		picture.setCorruptedFlag(true);

		return picture;
	}

	/**
	 * Absent or JSON-null gives null; otherwise getString, which turns numbers into their text.
	 */
	private String getStringOrNull(JSONObject obj, String name)
			throws JSONException {
		if (!obj.isNull(name)) {
			return obj.getString(name);
		}
		return null;
	}

	/**
	 * Absent or JSON-null gives null; any other non-array value throws JSONException.
	 */
	private JSONArray getArrayOrNull(JSONObject obj, String name)
			throws JSONException {
		JSONArray array = null;
		if (!obj.isNull(name)) {
			array = obj.getJSONArray(name);
		}

		return array;
	}

}
