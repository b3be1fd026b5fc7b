/*
 * Posts the device uuid and app version name to the settings endpoint and copies selected fields
 * of the JSON reply into a string map. A failed request, empty body or malformed JSON returns
 * whatever was collected so far, possibly an empty map, but never null. The sections pack_backup,
 * system, card and backup are read in that order, and their values land under flat keys.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.drarivik.common.util.DeviceInfo;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.cyrero.sdk.user.CodecUtil;

public class SettingsApi {
	private static final String settingsPath = HttpRequester.baseUrl + "/setting";
	
	private HttpRequester client;
	private Context context;

	public SettingsApi(Context context) {
		this.context = context;
		this.client = new HttpRequester();
	}

	public Map<String, String> fetchSettings() {
		Map<String, String> result = new HashMap<String, String>();
		String uuid = DeviceUtils.getUuid(context);
		String version = DeviceInfo.getVersionName(context);
		List<BasicNameValuePair> pairs = CodecUtil.buildParams(
				new String[] { "uuid", "version" }, new String[] { uuid,
						version });
		ResponseHolder response = new ResponseHolder();
		// Only a 0 result leads to parsing; any other code returns the empty map.
		int retval = client.postForm(settingsPath, pairs, response, -1);
		if (retval == 0) {
			byte[] bytes = response.getBytes();
			if (bytes != null && bytes.length > 0) {
				// The body is decoded as UTF-8 before JSON parsing.
				String jsonString = CodecUtil.bytesToString(bytes, "UTF-8");
				try {
					JSONObject json = new JSONObject(jsonString);
					// All four pack_backup fields are required: a missing one throws JSONException
					// before any of them is stored, and the system, card and backup sections are
					// then skipped, whereas those later sections check each key with isNull first.
					if (!json.isNull("pack_backup")) {
						JSONObject subJson = json.getJSONObject("pack_backup");
						String percentage = subJson.getString("percentage");
						String packSize = subJson.getString("size");
						String packMode = subJson.getString("pack_mode");
						String packModePercent = subJson.getString("pack_mode_percent");
						// Keys are renamed on the way in: size becomes pack_size and percentage
						// becomes pack_percent.
						result.put("pack_size", packSize);
						result.put("pack_percent", percentage);
						result.put("pack_mode", packMode);
						result.put("pack_mode_percent", packModePercent);
					}
					if (!json.isNull("system")) {
						JSONObject subJson = json.getJSONObject("system");
						if (!subJson.isNull("service_restart")) {
							String serviceRestart = subJson.getString("service_restart");
							result.put("service_restart", serviceRestart);
						}
						if (!subJson.isNull("service_restart_interval")) {
							String serverInterval = subJson.getString("service_restart_interval");
							result.put("service_restart_interval", serverInterval);
						}
						if (!subJson.isNull("dump_error_picture")) {
							String uploadErrorPicture = subJson.getString("dump_error_picture");
							// dump_error_picture is stored under the different key
							// upload_error_picture_mode.
							result.put("upload_error_picture_mode", uploadErrorPicture);
						}
					}
					if (!json.isNull("card")) {
						JSONObject subJson = json.getJSONObject("card");
						if (!subJson.isNull("space_used_threshold")) {
							String spaceUsedThreshold = subJson.getString("space_used_threshold");
							result.put("space_used_threshold", spaceUsedThreshold);
						}
					}
					if (!json.isNull("backup")) {
						JSONObject subJson = json.getJSONObject("backup");
						if (!subJson.isNull("pic_thumbnail_upload")) {
							String thumbnailUpload = subJson.getString("pic_thumbnail_upload");
							result.put("pic_thumbnail_upload", thumbnailUpload);
						}
					}
				} catch (JSONException e) {
					// Entries stored before the exception stay in the returned map.
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
