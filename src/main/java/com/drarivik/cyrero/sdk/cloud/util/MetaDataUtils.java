/*
 * Moves file_name and file_type between a FileInfo's own fields and its string extras map, and can
 * fill that map from a JSON object. setNeededMetaData copies the fields into the extras, and the
 * two load methods copy them back. The int results are 0 on success, -1 when the extras are null
 * or empty, -100102 for a missing name and -100103 for a missing type.
 */
package com.drarivik.cyrero.sdk.cloud.util;

import android.text.TextUtils;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.transfer3.FileInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaDataUtils {
	/**
	 * Each top-level key becomes one extras entry, and optString turns non-string values into
	 * their text form. setExtras runs only after the loop, so malformed JSON returns false and
	 * leaves the existing extras untouched.
	 */
	public static boolean fillMetaDataFromJson(String json, FileInfo file) {
		boolean result = true;
		try {
			JSONObject meta = new JSONObject(json);
			Iterator<String> keys = meta.keys();
			Map<String, String> extras = new HashMap<String, String>();
			while (keys.hasNext()) {
				String key = keys.next();
				extras.put(key, meta.optString(key));
			}

			file.setExtras(extras);
		} catch (JSONException ex) {
			ex.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Makes sure the extras carry file_name and file_type, filling them from the file.
	 */
	public static int setNeededMetaData(FileInfo file) {
		// The existing map is changed in place. A non-empty value already stored wins over the
		// file's own field.
		Map<String, String> extras = file.getExtras();
		if (extras == null) {
			extras = new HashMap<String, String>();
			file.setExtras(extras);
		}
		String json = extras.get("file_name");
		// The name is checked before the type, so a missing name returns -100102 without adding
		// file_type.
		if (TextUtils.isEmpty(json)) {
            if (TextUtils.isEmpty(file.getName()))
            {
                Logger.warn(LogModule.openapi, "setNeededMetaData filename is empty");
                return -100102;
            }
		    extras.put("file_name", file.getName());
		}

		json = extras.get("file_type");
		if (TextUtils.isEmpty(json)) {
            if (TextUtils.isEmpty(file.getSignature()))
            {
                Logger.warn(LogModule.openapi, "setNeededMetaData filetype is empty");
                return -100103;
            }
            extras.put("file_type", file.getSignature());
		}
		return 0;
	}

	/**
	 * Reads file_name and file_type from the extras back into the file.
	 */
	public static int loadFileNameAndType(FileInfo file) {
		Map<String, String> extras = file.getExtras();
		// The name is written to the file before the type is checked, so a -100103 return still
		// leaves the file's name updated.
		if (extras != null && extras.size() != 0) {
			String name = extras.get("file_name");
			if (TextUtils.isEmpty(name)) {
				return -100102;
			}
			file.setName(name);

			String type = extras.get("file_type");
			if (TextUtils.isEmpty(type)) {
				return -100103;
			}
			file.setSignature(type);

			return 0;
		}
		return -1;
	}

	/**
	 * Reads file_name from the extras back into the file.
	 */
	public static int loadFileName(FileInfo file) {
		// Unlike loadFileNameAndType, this ignores file_type, so an entry lacking a type still
		// succeeds.
		Map<String, String> extras = file.getExtras();
		if (extras == null || extras.size() == 0) {
			return -1;
		}
		String name = extras.get("file_name");
		if (TextUtils.isEmpty(name)) {
			return -100102;
		}
		file.setName(name);

		return 0;
	}
}
