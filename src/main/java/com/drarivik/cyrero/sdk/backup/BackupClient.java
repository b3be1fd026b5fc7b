package com.drarivik.cyrero.sdk.backup;

import android.content.Context;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.callback.ProgressListener;
import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.core.db.item.FileEntry;
import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.http.request.PathList;
import com.drarivik.cyrero.sdk.http.request.RequestInfo;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cyrero.sdk.user.CodecUtil;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The transport behind BackupManager: sends backup forms and files to the backup server and parses
 * its replies. Form replies ({"error", "success", "fails", "time"}) fill a PathList with the keys
 * the server stored and the server's new version time; URL replies ({"error", "data":[{"key",
 * "url"}], "secure_key"}) fill a RequestInfo with key to upload URL and the secure key as its url.
 * Like DeleteApi, a server error n is returned as -16000 - n, and so is an HTTP status n.
 */
public class BackupClient {
	static final String contactBackupUrl = HttpRequester.baseUrl + "/contact/backup";
	static final String contactGroupBackupUrl = HttpRequester.baseUrl + "/contact/group/backup";
	static final String contactPhotoUrl = HttpRequester.baseUrl + "/contact/photo/url";
	static final String callLogBackupUrl = HttpRequester.baseUrl + "/calllog/backup";
	static final String smsBackupUrl = HttpRequester.baseUrl + "/sms/backup";
	static final String mmsBackupUrl = HttpRequester.baseUrl + "/mms/backup";
	static final String mmsPartUrl = HttpRequester.baseUrl + "/mms/part/url";

	/** MMS fields written as JSON numbers, the way MmsItemReader reads them back. */
	private static final String[] MMS_NUMBER_KEYS = { "msg_box", "read", "m_type", "v", "pri", "rr",
			"read_status", "rpt_a", "retr_st", "st", "date", "d_tm", "exp", "m_size", "sub_cs",
			"retr_txt_cs", "f_type", "f_charset", "t_type", "t_charset" };

	private final Context context;
	private final HttpRequester client;

	public BackupClient(Context context) {
		this.context = context;
		this.client = new HttpRequester();
	}

	/**
	 * Uploads the file at data with a PUT to the URL the server handed out (token). The server's
	 * ETag must equal the file hash given as type.
	 */
	public int postMultipart(String headerHost, String token, String type, String data, int method) {
		byte[] bytes = readFile(data);
		if (bytes == null) {
			return -10;
		}
		ResponseHolder response = new ResponseHolder();
		int ret = client.putData(headerHost, token, bytes, type, response, method);
		return ret > 0 ? -16000 - ret : ret;
	}

	/** SMS backup. */
	public int postForm(List<BasicNameValuePair> data, PathList path, ProgressListener listener) {
		return sendForm(smsBackupUrl, data, path, listener, 3);
	}

	/** Call-log backup. */
	public int putForm(List<BasicNameValuePair> data, PathList path, ProgressListener listener) {
		return sendForm(callLogBackupUrl, data, path, listener, 1);
	}

	/** Contact backup. */
	public int getForm(List<BasicNameValuePair> data, PathList path, ProgressListener listener) {
		return sendForm(contactBackupUrl, data, path, listener, 2);
	}

	/** MMS backup: each message as one object of the "list" array, its parts in "attachmeta". */
	public int postItemMap(Map<String, FolderItem> data, PathList path) {
		JSONArray list = new JSONArray();
		try {
			for (Map.Entry<String, FolderItem> entry : data.entrySet()) {
				list.put(toJson(entry.getKey(), entry.getValue()));
			}
		} catch (JSONException e) {
			Logger.error(LogModule.backup, "BackupClient.postItemMap " + e.getMessage());
			return -10;
		}
		return sendForm(mmsBackupUrl, buildParams(list), path, null, 7);
	}

	/** Contact-group backup, with the keys GroupReader reads back. */
	public int postHashMap(Map<String, BackupRecord> data, PathList path) {
		JSONArray list = new JSONArray();
		try {
			for (Map.Entry<String, BackupRecord> entry : data.entrySet()) {
				BackupRecord group = entry.getValue();
				JSONObject object = new JSONObject();
				object.put("key", entry.getKey());
				object.put("name", group.getOwner());
				object.put("notes", group.getGroupNotes());
				object.put("visible", group.getGroupVisible());
				object.put("shouldsync", group.getCount());
				object.put("accountname", group.getMd5());
				object.put("accounttype", group.getUrl());
				object.put("sourceid", group.getTime());
				object.put("sync1", group.getTag());
				object.put("sync2", group.getLabel());
				object.put("sync3", group.getNote());
				object.put("sync4", group.getExtra());
				list.put(object);
			}
		} catch (JSONException e) {
			Logger.error(LogModule.backup, "BackupClient.postHashMap " + e.getMessage());
			return -10;
		}
		return sendForm(contactGroupBackupUrl, buildParams(list), path, null, 2);
	}

	/** Asks for one upload URL per MMS part key. */
	public int deleteItems(List<String> data, RequestInfo path) {
		JSONArray list = new JSONArray();
		for (String key : data) {
			list.put(key);
		}
		return requestUrls(mmsPartUrl, list, path, 7);
	}

	/** Asks for one upload URL per contact photo, given as key and size. */
	public int applyPhotoUrls(Map<String, Long> data, RequestInfo info) {
		JSONArray list = new JSONArray();
		try {
			for (Map.Entry<String, Long> entry : data.entrySet()) {
				JSONObject object = new JSONObject();
				object.put("key", entry.getKey());
				object.put("size", entry.getValue());
				list.put(object);
			}
		} catch (JSONException e) {
			return -10;
		}
		return requestUrls(contactPhotoUrl, list, info, 2);
	}

	private List<BasicNameValuePair> buildParams(JSONArray list) {
		PlatformInfo account = SdkRegistry.getPlatformInfo();
		return CodecUtil.buildParams(new String[] { "list", "user", "token", "uuid", "cv" },
				new String[] { list.toString(), account.getPlatformName(), account.getPlatformId(),
						DeviceUtils.getUuid(context), String.valueOf(AppPaths.getVersionCode()) });
	}

	private int sendForm(String url, List<BasicNameValuePair> data, PathList path,
			ProgressListener listener, int type) {
		ResponseHolder response = new ResponseHolder();
		int ret = client.postForm(null, url, data, response, type, listener);
		if (ret == 0) {
			byte[] content = response.getBytes();
			if (content != null && content.length > 0) {
				BatchResult result = (BatchResult) new ResultParser(this)
						.parse(CodecUtil.bytesToString(content, "UTF-8"));
				ret = result.getCode();
				if (ret == 0) {
					path.setPaths(result.getSuccesses());
					path.setName(result.getTime());
				}
			}
		}
		return ret > 0 ? -16000 - ret : ret;
	}

	private int requestUrls(String url, JSONArray list, RequestInfo info, int type) {
		ResponseHolder response = new ResponseHolder();
		int ret = client.postForm(null, url, buildParams(list), response, type, null);
		if (ret == 0) {
			byte[] content = response.getBytes();
			if (content != null && content.length > 0) {
				UrlResult result = (UrlResult) new UrlParser(this)
						.parse(CodecUtil.bytesToString(content, "UTF-8"));
				ret = result.getCode();
				if (ret == 0) {
					info.setHeaders(result.getUrls());
					info.setUrl(result.getSecureKey());
				}
			}
		}
		return ret > 0 ? -16000 - ret : ret;
	}

	private JSONObject toJson(String key, FolderItem item) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("key", key);
		String[][] fields = { { "msg_box", item.getName() }, { "read", item.getRead() },
				{ "sub", item.getType() }, { "ct_l", item.getMime() }, { "ct_t", item.getExt() },
				{ "m_cls", item.getOwner() }, { "m_id", item.getCreated() },
				{ "retr_txt", item.getParent() }, { "tr_id", item.getAccessed() },
				{ "d_rpt", item.getGroup() }, { "m_type", item.getPerms() },
				{ "v", item.getChecksum() }, { "pri", item.getPriorityText() },
				{ "rr", item.getReceiptRequest() }, { "read_status", item.getDevice() },
				{ "rpt_a", item.getInode() }, { "retr_st", item.getRetrieveStatus() },
				{ "st", item.getSource() }, { "date", item.getTarget() }, { "d_tm", item.getHash() },
				{ "exp", item.getTag() }, { "m_size", item.getNote() }, { "sub_cs", item.getLabel() },
				{ "retr_txt_cs", item.getKind() }, { "f_name", item.getRegion() },
				{ "f_address", item.getZone() }, { "f_type", item.getCode() },
				{ "f_charset", item.getFromCharset() }, { "t_name", item.getValue() },
				{ "t_address", item.getPrefix() }, { "t_type", item.getDomain() },
				{ "t_charset", item.getOrigin() } };
		for (String[] field : fields) {
			object.put(field[0], toValue(field[0], field[1]));
		}
		object.put("attachsize", item.getSize());
		JSONArray parts = new JSONArray();
		for (FileEntry part : item.getEntries()) {
			JSONObject p = new JSONObject();
			p.put("chset", toValue("chset", part.getOwner()));
			p.put("cd", part.getGroup());
			p.put("cid", part.getPermissions());
			p.put("cl", part.getCreated());
			p.put("ct", part.getModified());
			p.put("fn", part.getAccessed());
			p.put("name", part.getChecksum());
			p.put("text", part.getText());
			parts.put(p);
		}
		object.put("attachmeta", parts.toString());
		return object;
	}

	/** Numeric fields go out as numbers, empty values as JSON null. */
	private static Object toValue(String name, String value) {
		if (value == null || value.length() == 0) {
			return JSONObject.NULL;
		}
		if (name.equals("chset") || java.util.Arrays.asList(MMS_NUMBER_KEYS).contains(name)) {
			try {
				return Long.parseLong(value);
			} catch (NumberFormatException e) {
				return JSONObject.NULL;
			}
		}
		return value;
	}

	private static byte[] readFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int off = 0;
			while (off < bytes.length) {
				int n = in.read(bytes, off, bytes.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return bytes;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
