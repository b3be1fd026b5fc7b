/*
 * Deletes keys of one backup type on the cloud. delete posts the keys as a JSON array with user,
 * token and device UUID to the given URL, parses the reply into a DeleteResponse, and copies its
 * version and key list into the caller's PathList. Codes from the server, and positive requester
 * codes, are shifted below -16000 so they stay apart from 0 and from the requester's negative
 * codes.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;

import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.http.request.PathList;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cyrero.sdk.user.CodecUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * client for cloudserver delete operations
 * 
 */
public class DeleteApi  {

	/**
	 * Per-type delete endpoints, each built from the requester's base URL.
	 */
	public static final String contactDeleteUrl = HttpRequester.baseUrl
			+ "/contact/delete";
	public static final String contactGroupDeleteUrl = HttpRequester.baseUrl
			+ "/contact/group/delete";
	public static final String callLogDeleteUrl = HttpRequester.baseUrl
			+ "/calllog/delete";
	public static final String mmsDeleteUrl = HttpRequester.baseUrl
			+ "/mms/delete";
	public static final String smsDeleteUrl = HttpRequester.baseUrl
			+ "/sms/delete";
	public static final String dictionaryDeleteUrl = HttpRequester.baseUrl
			+ "/dictionary/delete";
	public static final String bookmarkDeleteUrl = HttpRequester.baseUrl
			+ "/bookmark/delete";
	public static final String clockDeleteUrl = HttpRequester.baseUrl
			+ "/clock/delete";
	public static final String calendarDeleteUrl = HttpRequester.baseUrl
			+ "/calendar/delete";
	public static final String eventDeleteUrl = HttpRequester.baseUrl
			+ "/event/delete";
	public static final String appDeleteUrl = HttpRequester.baseUrl
			+ "/app/delete";
	private Context context = null;
	private HttpRequester client = null;
	private PlatformInfo account = null;

	public DeleteApi(Context context) {
		this.context = context;
		client = new HttpRequester();
		account = SdkRegistry.getPlatformInfo();
	}

	/**
	 * delete keys at cloud
	 * 
	 * @param path
	 *            target url
	 * @param keys
	 *            list of keys
	 * @param result
	 *            the result from cloud
	 * @return int 0: success -1: no requester, server errors are mapped below -16000
	 */
	public int delete(String path, List<String> keys, PathList result) {
		int resultCode = -1;
		if (client != null) {
			String token = account.getPlatformId();
			String uuid = DeviceUtils.getUuid(context);
			String user = account.getPlatformName();
			// An empty key list gives null for the list field.
			String honorKeys = toJsonArray(keys);
			List<BasicNameValuePair> formValues = CodecUtil
					.buildParams(
							new String[] { "list", "user", "token", "uuid" },
							new String[] { honorKeys, user, token, uuid });
			ResponseHolder response = new ResponseHolder();
			resultCode = client.postForm(path, formValues, response, 2);
			// A 0 with an empty reply body leaves resultCode at 0 and result unchanged.
			if (resultCode == 0) { // get response ok
				byte[] content = response.getBytes();
				if (content != null && content.length > 0) {
					String stringBuffer = CodecUtil.bytesToString(content,
							"UTF-8");
					BackupJsonParser parser = new BackupJsonParser(this);
					DeleteResponse serverResult = (DeleteResponse) parser.parseJson(stringBuffer);
					resultCode = serverResult.getCode();
					if (resultCode == 0) { // server reported success
						// Only on server success is result filled: the version goes to its name
						// and the key list to its paths.
						result.setName(serverResult.getVersion());
						result.setPaths(serverResult.getKeys());

					} else { // server reported an error
						// Server error n becomes -16000 - n; for example, server code 3 returns
						// -16003.
						resultCode = -16000 - resultCode;
					}
				}
			} else if (resultCode > 0) { // get response but invalid
				// A positive requester code is shifted the same way, so 5 gives -16005; negative
				// requester codes are returned unchanged.
				resultCode = -16000 - resultCode;
			}
		}
		return resultCode;
	}

	/**
	 * Builds a JSON array string with each key at the next index, in list order, and returns null
	 * when nothing was added.
	 */
	private String toJsonArray(List<String> data) {
		String result = null;
		int index = 0;
		JSONArray datasArray = new JSONArray();
		for (String info : data) {
			try {
				datasArray.put(index++, info);
			} catch (JSONException e) {

			}
		}
		if (datasArray != null && datasArray.length() != 0) {
			result = datasArray.toString();
		}
		return result;
	}

}
