/*
 * Runs signed HTTP calls against a cloud backup service: it uploads, restores, lists and deletes
 * files, and stores and reads small text values by key. The four setters must fill user, token,
 * channel and secret before any operation. Each public method takes its input from the task's
 * getResult(). It checks the input and the credentials, builds a parameter map signed with the
 * secret through CodecUtil.buildSignedParams, and configures a Request from HttpRequester. It
 * checks for cancellation just before sending, then parses the JSON reply. Every operation returns
 * an int result code. Transport codes 451–459 are remapped through convertErrorCode, and other
 * nonzero codes pass through unchanged.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.drarivik.common.util.DeviceInfo;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import java.io.FileInputStream;
import com.drarivik.cyrero.sdk.http.HttpMethod;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.FileTask;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.http.request.Request;
import com.drarivik.cyrero.sdk.http.request.StreamTask;
import com.drarivik.cyrero.sdk.http.request.UploadTask;
import com.drarivik.cyrero.sdk.user.CodecUtil;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudFileClient {

	/**
	 * File put and get use the tBackupUrl base. Listing, deleting and the desc calls use
	 * cmBackupUrl, so the two groups can go to different hosts.
	 */
	private final static String putFileUrl = HttpRequester.tBackupUrl + "/v2/file/put";
	private final static String getFileUrl = HttpRequester.tBackupUrl + "/v2/file/get";
	private final static String listFileUrl = HttpRequester.cmBackupUrl + "/v2/file/list";
	@SuppressWarnings("unused")
	private final static String thumbnailUrl = HttpRequester.tBackupUrl + "/v2/file/thumbnail";
	private final static String deleteFileUrl = HttpRequester.cmBackupUrl + "/v2/file/delete";
	private final static String putDescUrl = HttpRequester.cmBackupUrl + "/v2/desc/put";
	private final static String getDescUrl = HttpRequester.cmBackupUrl + "/v2/desc/get";
	@SuppressWarnings("unused")
	private final static String listDescUrl = HttpRequester.cmBackupUrl + "/v2/desc/list";
	@SuppressWarnings("unused")
	private final static String deleteDescUrl = HttpRequester.cmBackupUrl + "/v2/desc/delete";
	@SuppressWarnings("unused")
	private final static String putKvUrl = HttpRequester.cmBackupUrl + "/v2/kv/put";
	@SuppressWarnings("unused")
	private final static String getKvUrl = HttpRequester.cmBackupUrl + "/v2/kv/get";
	@SuppressWarnings("unused")
	private final static String deleteKvUrl = HttpRequester.cmBackupUrl + "/v2/kv/delete";

	/**
	 * The context is used only to read the Android ID, which every request sends as the "xid"
	 * parameter.
	 */
	private Context context;
	/**
	 * Only the constructor assigns this field, so the null checks in the operations only matter if
	 * that assignment changes.
	 */
	private HttpRequester netUtils;

	/**
	 * user, token and channel are sent as request parameters; secret is never sent and only feeds
	 * the parameter signature.
	 */
	private String user;
	private String token;
	private String channel;
	private String secret;

	public CloudFileClient(Context context) {

		netUtils = new HttpRequester();
		this.context = context;

	}

	/**
	 * Each setter returns this so calls can be chained; nothing is validated here, and empty
	 * values are caught later by hasAllParams.
	 */
	public CloudFileClient setUser(String user) {

		this.user = user;

		return this;
	}

	public CloudFileClient setToken(String token) {

		this.token = token;

		return this;
	}

	public CloudFileClient setChannel(String channel) {

		this.channel = channel;

		return this;
	}

	public CloudFileClient setSecret(String secret) {

		this.secret = secret;

		return this;
	}

	public String getUser() {

		return this.user;
	}

	/**
	 * An empty or null value in any of the four fields makes every operation return -14 before it
	 * builds a request.
	 */
	private boolean hasAllParams() {

		if (TextUtils.isEmpty(this.user) || TextUtils.isEmpty(this.token)
				|| TextUtils.isEmpty(this.channel)
				|| TextUtils.isEmpty(this.secret)) {
			return false;
		}

		return true;
	}

	/**
	 * Uploads a local file in one POST, with its metadata map in a Base64 header. Returns -15 when
	 * the task is cancelled, -14 for bad input or a stream error, and otherwise the result of
	 * parseBackupResult.
	 */
	public int backupFileAndDesc(UploadTask<BackupParams> fileTask) {

		// Stays -14 on every validation failure path below.
		int resultCode = -14;

		StringHolder BackupParamHolder = fileTask.getResult();
		FileInputStream fileBody = null;
		// The cast below assumes the holder is a BackupParams; this check only tests for
		// StringHolder.
		if (BackupParamHolder instanceof StringHolder) {
			BackupParams backupParams = (BackupParams) BackupParamHolder;
			// A size of 0 is rejected along with empty key, tid, md5 and md5 slice, so an empty
			// file cannot be backed up.
			if (backupParams == null
					|| TextUtils.isEmpty(backupParams.getKey())
					|| 0 == backupParams.getSize()
					|| TextUtils.isEmpty(backupParams.getTid())
					|| TextUtils.isEmpty(backupParams.getMd5())
					|| TextUtils.isEmpty(backupParams.getMd5Slice())) {
				Logger.error(LogModule.openapi,
						"backupFileAndDesc requestParams has empty item");
			} else {
				if (!hasAllParams()) {
					resultCode = -14;
				} else {
					// Returns the signed map for the nine upload parameters; a null or empty map
					// is treated as an input error.
					Map<String, String> urlParams = buildBackupParams(backupParams);
					if (null == urlParams || urlParams.size() == 0) {
						Logger.error(LogModule.openapi,
								"backupFileAndDesc url params error");
						resultCode = -14;
					} else {
						Map<String, String> metadata = backupParams.getMetadata();
						if (null == metadata || metadata.size() == 0) {
							Logger.error(LogModule.openapi,
									"backupFileAndDesc metadata params error");
							resultCode = -14;
						} else {
							// The metadata map becomes JSON, then its default-charset bytes are
							// Base64 encoded with NO_WRAP. That keeps the header value on one
							// line; for example {"a":"1"} becomes a single-line token.
							JSONObject json = new JSONObject(metadata);
							String encodeMetadata = Base64.encodeToString(
									json.toString().getBytes(), Base64.NO_WRAP);
							String filePath = backupParams.getFilePath();
							if (TextUtils.isEmpty(filePath)) {
								Logger.error(LogModule.openapi,
										"backupFileAndDesc filePath is empty");
								resultCode = -14;
							} else {
								File file = new File(filePath);
								// The file is checked here so a missing path is logged with its
								// value instead of surfacing as FileNotFoundException.
								if (!file.exists()) {
									Logger.error(
											LogModule.openapi,
											"backupFileAndDesc filePath is not exists, path:"
													+ filePath);
									resultCode = -14;
								} else {
									ResponseHolder responseData = new ResponseHolder();
									if (null != netUtils) {
										try {
											// The stream is opened inside try so the finally block
											// closes it on every exit, including the cancel return
											// and exceptions.
											fileBody = new FileInputStream(file);
											// The task receives the put URL through setFileName
											// before createRequest reads it.
											fileTask.setFileName(putFileUrl);
											Request request = netUtils
													.createRequest(fileTask,
															HttpMethod.POST);
											request.setParams(urlParams);
											request.addHeader("metadata",
													encodeMetadata);
											request.addHeader("Content-Type",
													"application/octet-stream");
											// Content-Length comes from available() on the newly
											// opened stream, taken before setBody hands the stream
											// to the request.
											request.addHeader(
													"Content-Length", String
															.valueOf(fileBody
																	.available()));
											request.setBody(fileBody);
											request.setUrl(putFileUrl);
											// Cancellation is checked after the request is fully
											// built and before any bytes are sent; the finally
											// block still closes the file.
											if (fileTask.isCancelled()) {
												Logger.debug(LogModule.openapi,
														"backupFileAndDesc reuqest cancel");
												return -15;
											}
											resultCode = netUtils.postDatas(
													request, responseData);
										} catch (FileNotFoundException e) {
											Logger.exception("backupFileAndDesc", e);
											return -14;
										} catch (IOException e) {
											Logger.exception("backupFileAndDesc", e);
											return -14;
										} finally {
											if (null != fileBody) {
												try {
													fileBody.close();
												} catch (IOException e) {
													Logger.exception("backupFileAndDesc", e);
												}
											}
										}
									} else {
										Logger.error(LogModule.openapi,
												"backupFileAndDesc mNetUtils is null");
										// With no requester the -1 still goes through
										// parseBackupResult, where convertErrorCode leaves it as
										// -1.
										resultCode = -1;
									}

									// The transport code is replaced by the parsed outcome, so 0
									// here only means the reply body was JSON with a "data"
									// object.
									resultCode = parseBackupResult(resultCode,
											responseData);
								}
							}
						}
					}
				}
			}
		} else {
			Logger.error(LogModule.openapi,
					"backupFileAndDesc baseParam error");
			resultCode = -14;
		}

		return resultCode;
	}

	/**
	 * Turns a transport code into the upload result: 0 stays 0 only if the body is non-empty JSON
	 * with a "data" object. A parse failure gives -10, an empty body gives -17, and a nonzero code
	 * goes through convertErrorCode.
	 */
	private int parseBackupResult(int resultCode, ResponseHolder responseData) {

		if (resultCode == 0) {
			byte[] responseBody = responseData.getBytes();
			if (null != responseBody && responseBody.length > 0) {
				String responseString = null;
				try {
					responseString = CodecUtil.bytesToString(responseBody, "UTF-8");
					JSONObject json = new JSONObject(responseString);
					// The "data" object is not read further; getJSONObject only makes its absence
					// throw and turn the result into -10.
					JSONObject jData = json.getJSONObject("data");
				} catch (JSONException e) {
					resultCode = -10;
					Logger.error(LogModule.openapi,
							"PrivateFileTransfer.backupResult "
									+ e.getMessage());
					Logger.verbose(LogModule.openapi, "resultCode = -10, "
							+ responseString);
				}
			} else {
				Logger.error(LogModule.openapi,
						"backupResult ResponseData responseBody is empty");
				resultCode = -17;
			}
		} else {
			Logger.error(LogModule.openapi,
					"backupResult ResponseData resultCode = " + resultCode);
			resultCode = convertErrorCode(resultCode);
		}
		return resultCode;
	}

	/**
	 * Signs the nine upload parameters; keys and values are parallel arrays, so the position of
	 * each name must match its value. For example, size 2048 is sent as "2048".
	 */
	private Map<String, String> buildBackupParams(BackupParams backupParams) {

		String user = this.user;
		String token = this.token;
		// The device's Android ID goes into every signed request as "xid".
		String xid = DeviceInfo.getAndroidId(context);
		String key = backupParams.getKey();
		String tid = backupParams.getTid();
		String size = String.valueOf(backupParams.getSize());
		String md5 = backupParams.getMd5();
		String md5_slice = backupParams.getMd5Slice();
		String cnl = channel;

		String keys[] = { "user", "token", "xid", "key", "tid", "size", "md5",
				"md5_slice", "cnl" };
		String values[] = { user, token, xid, key, tid, size, md5, md5_slice,
				cnl };
		return CodecUtil.buildSignedParams(keys, values, secret);
	}

	/**
	 * Downloads a file and/or its metadata in one GET, depending on the request's response type.
	 * Header metadata is copied into the caller's map. A downloaded file whose MD5 differs from
	 * the expected one is deleted and gives -9.
	 */
	public int restoreFileAndDesc(FileTask<DownloadRequest> fileTask,
			Map<String, String> metadata) {

		int resultCode = -1;
		StringHolder RestoreParamHolder = fileTask.getResult();

		// A null result fails instanceof, so the null test inside this branch never matches.
		if (RestoreParamHolder instanceof DownloadRequest) {
			DownloadRequest downloadRequest = (DownloadRequest) RestoreParamHolder;
			if (downloadRequest == null
					|| TextUtils.isEmpty(downloadRequest.getTid())
					|| TextUtils.isEmpty(downloadRequest.getKey())) {
				Logger.error(LogModule.openapi, "restoreFileAndDesc params error");
				resultCode = -14;
			} else {
				if (!hasAllParams()) {
					resultCode = -14;
				} else {
					Map<String, String> params = buildRestoreParams(downloadRequest);
					String filePath = "";

					// response type: 0 = file only, 1 = metadata only, -1 = both
					int response_type = downloadRequest.getResponseType();
					// A local target path is required only when the file body is wanted; for type
					// 1 filePath stays "", and the MD5 check below is skipped.
					if (response_type == 0
							|| response_type == -1) {
						filePath = downloadRequest.getFilePath();
						if (TextUtils.isEmpty(filePath)) {
							Logger.error(LogModule.openapi,
									"restoreFileAndDesc params error");
							return -14;
						}
					}

					if (null == netUtils) {
						Logger.error(LogModule.openapi,
								"restoreFileAndDesc mNetUtils = null");
						resultCode = -14;
					} else {
						// This holder is built with the int constructor, unlike the other
						// operations, which use the no-argument one.
						ResponseHolder responseData = new ResponseHolder(1);
						// The endpoint goes to the task through setPath and the local destination
						// through setUrl.
						fileTask.setPath(getFileUrl);
						fileTask.setUrl(filePath);
						Request request = netUtils.createRequest(fileTask,
								HttpMethod.GET);
						request.setParams(params);
						request.setUrl(getFileUrl);
						// A cancelled task gives -15 without sending; no partial file is touched.
						if (fileTask.isCancelled()) {
							resultCode = -15;
							Logger.debug(LogModule.openapi,
									"restoreFileAndDesc is cancel");
						} else {
							resultCode = netUtils.getDatas(request,
									responseData);
							if (resultCode == 0) {
								// Metadata is read from the response headers only for types -1 and
								// 1.
								if (response_type == -1
										|| response_type == 1) {
									Map<String, String> headers = responseData
											.getHeaders();
									// A reply with no headers at all returns -10 at once, while a
									// reply whose headers lack the metadata entry returns -17.
									if (null != headers && headers.size() != 0) {
										// The header is looked up first in lower case and then in
										// upper case, so either spelling from the server is
										// accepted.
										String metadataStr = headers.get("metadata");
										if (TextUtils.isEmpty(metadataStr)) {
											metadataStr = headers.get("METADATA");
										}
										if (TextUtils.isEmpty(metadataStr)) {
											return -17;
										}
										// The header holds Base64 of a JSON object; after
										// decoding, each top-level key is copied into the caller's
										// map as a string via optString.
										metadataStr = new String(
												Base64.decode(metadataStr,
														Base64.NO_WRAP));
										if (!TextUtils.isEmpty(metadataStr)) {
											// The caller's metadata map must be non-null for types
											// -1 and 1, since entries are put into it directly.
											try {
												JSONObject json = new JSONObject(
														metadataStr);
												Iterator<String> itKeys = json
														.keys();
												while (itKeys.hasNext()) {
													String key = itKeys.next();
													String value = json
															.optString(key);
													metadata.put(key, value);
												}
											} catch (JSONException e) {
												Logger.error(
														LogModule.openapi,
														"PrivateFileTransfer.restoreFileAndDesc "
																+ e.getMessage());
												Logger.verbose(LogModule.openapi,
														"resultCode = -10, "
																+ metadataStr);
												// A JSON error sets -10 but does not return, so for
												// type -1 the MD5 check still runs and can replace
												// it with -9.
												resultCode = -10;
											}
										}
									} else {
										return -10;
									}
								}

								// The file check runs only if the file exists; if the download
								// produced no file the result stays 0.
								if (response_type == -1
										|| response_type == 0) {
									File file = new File(filePath);
									if (file.exists()) {
										// The whole file is hashed and compared to the expected
										// MD5 from the request. On mismatch the file is deleted so
										// no corrupt copy is left behind.
										String fileMd5 = HashUtil
												.md5File(file);
										if (!fileMd5
												.equals(downloadRequest
														.getMd5())) {
											Logger.error(
													LogModule.openapi,
													"md5 is not match, param md5 = "
															+ downloadRequest
																	.getMd5()
															+ " file md5 = "
															+ fileMd5);
											file.delete();
											resultCode = -9;
										}
									}
								}

							} else {
								Logger.error(LogModule.openapi,
										"restoreFileAndDesc resultCode = "
												+ resultCode);
								// Server status codes 451–459 become SDK codes; any other failure
								// code is returned as is.
								resultCode = this.convertErrorCode(resultCode);
							}
						}

					}

				}
			}
		} else {
			Logger.error(LogModule.openapi,
					"restoreFileAndDesc baseParam error");
			resultCode = -14;
		}

		return resultCode;
	}

	/**
	 * Signs the seven restore parameters; the response type is sent as its decimal string, for
	 * example "-1" to ask for both file and metadata.
	 */
	private Map<String, String> buildRestoreParams(
			DownloadRequest downloadRequest) {

		String user = this.user;
		String token = this.token;
		String xid = DeviceInfo.getAndroidId(context);
		String key = downloadRequest.getKey();
		String tid = downloadRequest.getTid();
		String response_type = String.valueOf(downloadRequest.getResponseType());
		String cnl = channel;

		String keys[] = { "user", "token", "xid", "key", "tid",
				"response_type", "cnl" };
		String values[] = { user, token, xid, key, tid, response_type, cnl };
		return CodecUtil.buildSignedParams(keys, values, secret);
	}

	/**
	 * Lists files changed on the server for a tid and fills fileIndex with the returned version
	 * and entries. Returns -15 on cancel, -14 on bad input, or the parsed result.
	 */
	public int syncFileAndDesc(FileTask<ChunkEntry> fileTask, FileIndex fileIndex) {

		Logger.debug(LogModule.openapi, "syncFileAndDesc start");

		int resultCode = -14;

		StringHolder SyncParamHolder = fileTask.getResult();

		if (SyncParamHolder instanceof ChunkEntry) {
			ChunkEntry chunkEntry = (ChunkEntry) SyncParamHolder;
			Logger.debug(LogModule.openapi, "syncFileAndDesc name:" + this.user
					+ "tid:" + chunkEntry.getTid() + "ct:"
					+ chunkEntry.getSize());
			// Only tid is required here; ct (taken from getSize) and limit (from getCount) are
			// optional and dropped from the request when zero.
			if (TextUtils.isEmpty(chunkEntry.getTid())) {
				Logger.error(LogModule.openapi,
						"syncFileAndDesc param has empty item.");
				resultCode = -14;
			} else {
				if (!hasAllParams()) {
					Logger.error(LogModule.openapi, "syncFileAndDesc params error");
					resultCode = -14;
				} else {
					Map<String, String> urlParams = buildSyncParams(chunkEntry);
					ResponseHolder responseData = new ResponseHolder();
					if (null != netUtils) {

						// The list URL is set on the task before createRequest and again on the
						// request itself.
						fileTask.setPath(listFileUrl);
						Request request = netUtils.createRequest(fileTask,
								HttpMethod.GET);
						request.setParams(urlParams);
						request.setUrl(listFileUrl);
						// Cancellation returns -15 before the request is sent, leaving fileIndex
						// untouched.
						if (fileTask.isCancelled()) {
							resultCode = -15;
							Logger.debug(LogModule.openapi,
									"syncFileAndDesc cancle");
							Logger.debug(LogModule.openapi,
									"syncFileAndDesc end error. resultCode:"
											+ resultCode);
							return resultCode;
						}
						resultCode = netUtils.getDatas(request, responseData);
						Logger.debug(LogModule.openapi,
								"syncFileAndDesc mNetUtils.getDatas() resultCode:"
										+ resultCode);
					} else {
						// Without a requester -1 goes to parseSyncResult, where convertErrorCode
						// leaves it unchanged.
						resultCode = -1;
					}
					resultCode = parseSyncResult(fileIndex, resultCode,
							responseData);
					Logger.debug(LogModule.openapi, "syncFileAndDesc end. resultCode:"
							+ resultCode);
				}
			}
		} else {
			Logger.error(LogModule.openapi, "syncFileAndDesc baseParam error");

			resultCode = -14;
			Logger.debug(LogModule.openapi, "syncFileAndDesc end error. resultCode:"
					+ resultCode);
		}
		return resultCode;
	}

	/**
	 * Parses the list reply: a nonzero "error" is returned as the result. On 0 the version and
	 * entries are written into fileIndex; a JSON problem gives -10 and an empty body gives -17.
	 */
	private int parseSyncResult(FileIndex fileIndex, int resultCode,
			ResponseHolder responseData) {
		if (resultCode == 0) {
			byte[] responseBody = responseData.getBytes();
			if (null != responseBody && responseBody.length > 0) {
				String responseString = null;
				try {
					responseString = CodecUtil.bytesToString(responseBody, "UTF-8");
					JSONObject json = new JSONObject(responseString);
					int retCode = json.getInt("error");
					// With a null fileIndex nothing is parsed, and the server's code is returned
					// even when it is 0.
					if (retCode != 0 || null == fileIndex) {
						Logger.error(LogModule.openapi,
								"syncResult ResponseString retcode = "
										+ retCode);
						resultCode = retCode;
					} else {
						long version;

						JSONObject jData = json.getJSONObject("data");

						// The server's max_ct value is stored as the index version; a missing
						// field gives 0 through optLong.
						version = jData.optLong("max_ct");// max_ct->version

						fileIndex.setVersion(version);

						JSONArray jFilelist = jData.getJSONArray("files");
						int fileNums = jFilelist.length();
						List<FileEntry> entryList = new ArrayList<FileEntry>();

						// Entries keep the server's order; any non-object element throws
						// JSONException, and the whole call returns -10 without setting entries.
						for (int i = 0; i < fileNums; ++i) {
							JSONObject jFileEntry = jFilelist.getJSONObject(i);
							FileEntry fileEntry = new FileEntry();
							int type = jFileEntry.optInt("deleted");
							fileEntry.setType(type);
							// For a deleted entry (deleted == 1) only the key and time are kept;
							// live entries also carry md5 (stored via setPath), size and decoded
							// metadata (stored via setHash).
							if (type == 1) {
								fileEntry.setName(jFileEntry.optString("key"));
								fileEntry.setTime(jFileEntry.optLong("ct"));
							} else {
								fileEntry.setName(jFileEntry.optString("key"));
								fileEntry.setTime(jFileEntry.optLong("ct"));
								fileEntry.setPath(jFileEntry.optString("md5"));
								fileEntry.setSize(jFileEntry.optLong("size"));
								String metadata = jFileEntry
										.optString("metadata");
								// A missing metadata field gives "" from optString, which decodes
								// to an empty string.
								metadata = new String(Base64.decode(metadata,
										Base64.NO_WRAP));
								fileEntry.setHash(metadata);
							}
							entryList.add(fileEntry);
						}
						// The whole entry list is replaced; the version was already set above,
						// even if a later element fails to parse.
						fileIndex.setEntries(entryList);
						resultCode = retCode;
					}
				} catch (JSONException e) {
					resultCode = -10;
					Logger.error(LogModule.openapi,
							"PrivateFileTransfer.syncResult " + e.getMessage());
					Logger.verbose(LogModule.openapi, "resultCode = -10, "
							+ responseString);
				}
			} else {
				Logger.error(LogModule.openapi,
						"syncResult responseBody is empty");
				resultCode = -17;
			}
		} else {
			Logger.error(LogModule.openapi, "syncResult resultCode = "
					+ resultCode);
			resultCode = convertErrorCode(resultCode);
		}
		return resultCode;
	}

	/**
	 * Builds the names and values as comma-joined strings and splits them back into arrays, so
	 * they line up only while no value contains a comma. For example, ct 0 and limit 50 give the
	 * keys user, token, xid, tid, limit, cnl.
	 */
	private Map<String, String> buildSyncParams(ChunkEntry chunkEntry) {

		String user = this.user;
		String token = this.token;
		String xid = DeviceInfo.getAndroidId(context);
		String tid = chunkEntry.getTid();
		long ct = chunkEntry.getSize();
		int limit = chunkEntry.getCount();

		String cnl = channel;
		StringBuffer tmpKey = new StringBuffer();
		StringBuffer tmpValue = new StringBuffer();
		tmpKey.append("user").append(",").append("token").append(",")
				.append("xid").append(",").append("tid");

		tmpValue.append(user).append(",").append(token).append(",")
				.append(xid).append(",").append(tid);
		// A ct of 0 omits the parameter altogether rather than sending "0".
		if (ct != 0) {
			tmpKey.append(",").append("ct");
			tmpValue.append(",").append(ct);
		}
		if (limit != 0) {
			tmpKey.append(",").append("limit");
			tmpValue.append(",").append(limit);
		}

		tmpKey.append(",").append("cnl");
		tmpValue.append(",").append(cnl);
		// Splitting both strings on commas turns them into the parallel arrays that
		// buildSignedParams expects.
		return CodecUtil.buildSignedParams(tmpKey.toString().split(","),
				tmpValue.toString().split(","), secret);
	}

	/**
	 * Deletes the listed keys for a tid in one request and adds one CodedMessage per key in the
	 * reply's "data" object to msgList. Returns -15 on cancel, -14 on bad input, or the server
	 * code.
	 */
	public int deleteFileAndDesc(UploadTask<StringListRequest> fileTask,
			List<CodedMessage> msgList) {

		int resultCode = -14;

		StringHolder DeleteParamHolder = fileTask.getResult();
		if (DeleteParamHolder instanceof StringListRequest) {
			StringListRequest requestParam = (StringListRequest) DeleteParamHolder;

			if (TextUtils.isEmpty(requestParam.getTid())) {
				Logger.error(LogModule.openapi,
						"deleteFileAndDesc param has empty item.");
				resultCode = -14;
			} else {
				if (!hasAllParams()) {
					resultCode = -14;
				} else {
					// Returns null when the key list is empty, which is reported here as -14.
					Map<String, String> urlParams = buildDeleteParams(requestParam);
					if (null == urlParams || urlParams.size() == 0) {
						Logger.error(LogModule.openapi,
								"deleteFileAndDesc params error");
						resultCode = -14;
					} else {
						ResponseHolder responseData = new ResponseHolder();
						if (null != netUtils) {

							// The delete URL is set on the task through setFileName before the
							// request is created.
							fileTask.setFileName(deleteFileUrl);

							Request request = netUtils.createRequest(fileTask,
									HttpMethod.GET);
							request.setParams(urlParams);
							request.setUrl(deleteFileUrl);
							if (fileTask.isCancelled()) {
								Logger.debug(LogModule.openapi,
										"deleteFileAndDesc cancel");
								return -15;
							}
							resultCode = netUtils.postDatas(request,
									responseData);
						} else {
							Logger.error(LogModule.openapi,
									"deleteFileAndDesc mNetUtils = null");
							resultCode = -1;
						}
						// As in the other operations, a code of 0 means only that the transfer
						// succeeded; the "error" field in the body decides the final result.
						if (resultCode == 0) {
							byte[] responseBody = responseData.getBytes();
							if (null != responseBody && responseBody.length > 0) {
								String responseString = null;
								try {
									responseString = CodecUtil.bytesToString(responseBody,
											"UTF-8");

									JSONObject json = new JSONObject(
											responseString);
									int retCode = json.getInt("error");
									// With a null msgList the per-key results are not read, and
									// the server code is returned as is.
									if (retCode != 0 || null == msgList) {
										resultCode = retCode;
									} else {
										JSONObject jData = json
												.getJSONObject("data");
										// Each key in "data" becomes a message whose code is that
										// key's int value; a non-numeric value gives 0 through
										// optInt.
										Iterator<String> itKeys = jData.keys();
										while (itKeys.hasNext()) {
											CodedMessage msg = new CodedMessage();
											String key = itKeys.next();
											msg.setMessage(key);
											msg.setCode(jData.optInt(key));
											msgList.add(msg);
										}
										resultCode = retCode;
									}
								} catch (JSONException e) {
									resultCode = -10;
									Logger.error(
											LogModule.openapi,
											"PrivateFileTransfer.deleteFileAndDesc "
													+ e.getMessage());
									Logger.error(
											LogModule.openapi,
											"resultCode = -10, " + responseString);
								}
							} else {
								Logger.error(LogModule.openapi,
										"deleteFileAndDesc getDatas responseBody = null");
								resultCode = -17;
							}
						} else {
							Logger.error(LogModule.openapi,
									"deleteFileAndDesc getDatas retcode = "
											+ resultCode);
							resultCode = convertErrorCode(resultCode);
						}
					}
				}
			}
		} else {
			Logger.error(LogModule.openapi,
					"deleteFileAndDesc baseParam error");
			resultCode = -14;
		}
		return resultCode;
	}

	/**
	 * Joins the keys into one comma-separated "keys" parameter and signs it with the other five;
	 * returns null for a null or empty list.
	 */
	private Map<String, String> buildDeleteParams(
			StringListRequest requestParam) {

		List<String> keys = requestParam.getKeys();
		if (null == keys || keys.size() == 0) {
			Logger.error(LogModule.openapi,
					"optDeleteParam keys is empty");
			return null;
		}

		StringBuffer tmpKey = new StringBuffer();
		final StringBuffer keyTmp = tmpKey;

		// Every key is followed by a comma, and the last comma is deleted after the loop; for
		// example ["a","b"] gives "a,b,", which becomes "a,b".
		for (String key : keys) {
			keyTmp.append(key).append(",");
		}
		tmpKey = keyTmp.delete(keyTmp.length() - 1, keyTmp.length());

		String user = this.user;
		String token = this.token;
		String xid = DeviceInfo.getAndroidId(context);
		String key = tmpKey.toString();
		String tid = requestParam.getTid();
		String cnl = channel;
		String keysName[] = { "user", "token", "xid", "keys", "tid", "cnl" };
		String values[] = { user, token, xid, key, tid, cnl };
		return CodecUtil.buildSignedParams(keysName, values, secret);
	}

	/**
	 * Stores the params' data string under a key and tid with a PUT. The string is URL-encoded and
	 * sent as the raw body, and the server's "error" code is returned.
	 */
	public int uploadBusiness(StreamTask<BusinessParams> fileTask) {

		int resultCode = -14;
		StringHolder BusinessParamsHolder = fileTask.getResult();
		if (BusinessParamsHolder instanceof BusinessParams) {
			BusinessParams businessParams = (BusinessParams) BusinessParamsHolder;
			if (businessParams == null
					|| TextUtils.isEmpty(businessParams.getTid())
					|| TextUtils.isEmpty(businessParams.getKey())) {
				Logger.error(LogModule.openapi,
						"uploadBusiness param has empty item");
				resultCode = -14;
			} else {
				if (!hasAllParams()) {
					resultCode = -14;
				} else {
					String user = this.user;
					String token = this.token;
					String xid = DeviceInfo.getAndroidId(context);
					String key = businessParams.getKey();
					String tid = businessParams.getTid();
					String cnl = channel;
					String keysName[] = { "user", "token", "xid", "key", "tid",
							"cnl" };
					String values[] = { user, token, xid, key, tid, cnl };
					// The signed map has the same six parameters as in downloadBusiness, so both
					// calls address the same key and tid.
					Map<String, String> urlParams = CodecUtil.buildSignedParams(keysName,
							values, secret);
					String data = "";

					try {
						// URL encoding in UTF-8 leaves only ASCII characters, so the later
						// getBytes() yields the same bytes in any default charset.
						data = URLEncoder.encode(businessParams.getData(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Logger.exception("uploadBusiness", e);
						data = "";
					}

					// An empty data string, or a failed encoding, returns -14 without sending.
					if (TextUtils.isEmpty(data)) {
						Logger.error(LogModule.openapi,
								"uploadBusiness data is empty");
						resultCode = -14;
					} else {
						ResponseHolder responseData = new ResponseHolder();
						if (null != netUtils) {
							// The task receives the desc put URL through setName before the
							// request is created.
							fileTask.setName(putDescUrl);

							Request request = netUtils.createRequest(fileTask,
									HttpMethod.PUT);
							request.setParams(urlParams);
							request.setUrl(putDescUrl);
							// The body is the encoded text as an in-memory stream; its available()
							// count is the exact byte length used for Content-Length.
							ByteArrayInputStream inStream = new ByteArrayInputStream(
									data.getBytes());
							request.addHeader("Content-Type",
									"application/octet-stream");
							request.addHeader("Content-Length",
									String.valueOf(inStream.available()));
							request.setBody(inStream);
							// Cancellation is checked after the request is built and before
							// postDatas sends it.
							if (fileTask.isCancelled()) {
								Logger.debug(LogModule.openapi,
										"uploadBusiness cancel");
								return -15;
							}
							resultCode = netUtils.postDatas(request,
									responseData);
						} else {
							resultCode = -1;
						}

						if (resultCode == 0) {
							byte[] responseBody = responseData.getBytes();
							if (null != responseBody && responseBody.length > 0) {
								String responseString = null;
								try {

									responseString = CodecUtil.bytesToString(responseBody,
											"UTF-8");

									JSONObject json = new JSONObject(
											responseString);
									// Whatever the server sends as "error" becomes the result;
									// nonzero values are only logged, not remapped.
									int retCode = json.getInt("error");
									if (retCode != 0) {
										Logger.error(
												LogModule.openapi,
												"uploadBusiness ResponseString resultCode = "
														+ retCode);
									}
									resultCode = retCode;
								} catch (JSONException e) {
									resultCode = -10;
									Logger.error(
											LogModule.openapi,
											"PrivateFileTransfer.uploadBusiness "
													+ e.getMessage());
									Logger.verbose(LogModule.openapi,
											"resultCode = -10, " + responseString);
								}
							} else {
								Logger.error(LogModule.openapi,
										"uploadBusiness responseBody is empty");
								resultCode = -17;
							}
						} else {
							Logger.error(LogModule.openapi,
									"uploadBusiness putDatas resultCode = "
											+ resultCode);
							resultCode = convertErrorCode(resultCode);
						}
					}
				}
			}
		} else {
			Logger.error(LogModule.openapi, "uploadBusiness baseParam error");
			resultCode = -14;
		}
		return resultCode;
	}

	/**
	 * Reads the value stored by uploadBusiness for a key and tid, URL-decodes it and appends it to
	 * the caller's buffer. Returns the server's "error" code, or -15, -14, -10 or -17 on failure.
	 */
	public int downloadBusiness(FileTask<BusinessParams> fileTask,
			StringBuffer data) {

		int resultCode = -14;

		StringHolder BusinessParamsHolder = fileTask.getResult();
		if (BusinessParamsHolder instanceof BusinessParams) {
			BusinessParams businessParams = (BusinessParams) BusinessParamsHolder;
			if (businessParams == null
					|| TextUtils.isEmpty(businessParams.getTid())
					|| TextUtils.isEmpty(businessParams.getKey())) {
				Logger.error(LogModule.openapi,
						"downloadBusiness param has empty item");
				resultCode = -14;
			} else {
				if (!hasAllParams()) {
					resultCode = -14;
				} else {

					String user = this.user;
					String token = this.token;
					String xid = DeviceInfo.getAndroidId(context);
					String key = businessParams.getKey();
					String tid = businessParams.getTid();
					String cnl = channel;
					String keysName[] = { "user", "token", "xid", "key", "tid",
							"cnl" };
					String values[] = { user, token, xid, key, tid, cnl };
					Map<String, String> urlParams = CodecUtil.buildSignedParams(keysName,
							values, secret);
					ResponseHolder responseData = new ResponseHolder();
					if (null != netUtils) {
						// The desc get URL is set on the task before createRequest and again on
						// the request itself.
						fileTask.setPath(getDescUrl);
						Request request = netUtils.createRequest(fileTask,
								HttpMethod.GET);
						request.setParams(urlParams);
						request.setUrl(getDescUrl);
						// A cancelled task returns -15 before sending, and the buffer stays
						// unchanged.
						if (fileTask.isCancelled()) {
							resultCode = -15;
							Logger.error(LogModule.openapi,
									"downloadBusiness cancel");
							return resultCode;
						}
						resultCode = netUtils.getDatas(request, responseData);
					} else {
						resultCode = -1;
					}
					if (resultCode == 0) {
						byte[] responseBody = responseData.getBytes();
						if (null != responseBody && responseBody.length > 0) {
							String responseString = null;
							try {
								responseString = CodecUtil.bytesToString(responseBody,
										"UTF-8");

								JSONObject json = new JSONObject(
										responseString);
								int retCode = json.getInt("error");
								// With a null buffer the value is not read, and the server code
								// (possibly 0) is returned.
								if (retCode != 0 || null == data) {
									Logger.error(LogModule.openapi,
											"downloadBusiness ResponseString resultCode = "
													+ json);
									resultCode = retCode;
								} else {
									// The single-argument URLDecoder.decode reverses the upload's
									// encoding; the text is appended, so earlier buffer contents
									// are kept.
									String d = json.optString("data");
									d = URLDecoder.decode(d);
									data.append(d);
									resultCode = retCode;
								}

							} catch (JSONException e) {
								resultCode = -10;
								Logger.error(
										LogModule.openapi,
										"PrivateFileTransfer.downloadBusiness "
												+ e.getMessage());
								Logger.verbose(LogModule.openapi, "resultCode = -10, "
										+ responseString);
							}
						} else {
							Logger.error(LogModule.openapi,
									"downloadBusiness responseBody is empty");
							resultCode = -17;
						}
					} else {
						Logger.error(LogModule.openapi,
								"downloadBusiness getDatas resultCode = "
										+ resultCode);
						// Transport codes 451–459 are remapped, and any other nonzero code is
						// returned unchanged.
						resultCode = convertErrorCode(resultCode);
					}
				}
			}
		} else {
			Logger.error(LogModule.openapi,
					"downloadBusiness baseParm error");
			resultCode = -14;
		}
		return resultCode;
	}

	// maps server status codes 451-459 to the SDK's result codes
	private int convertErrorCode(int resultCode) {
		// For example 453 becomes 4 and 459 becomes 23, while -1 or 500 fall to default and are
		// returned unchanged.
		switch (resultCode) {
		case 451:
			resultCode = 1;
			break;
		case 452:
			resultCode = 2;
			break;
		case 453:
			resultCode = 4;
			break;
		case 454:
			resultCode = 5;
			break;
		case 455:
			resultCode = 6;
			break;
		case 456:
			resultCode = 19;
			break;
		case 457:
			resultCode = 22;
			break;
		case 458:
			resultCode = 24;
			break;
		case 459:
			resultCode = 23;
			break;

		default:
			break;

		}
		return resultCode;
	}

}
