/*
 * Checks local data versions against the cloud in one batch. syncVersions turns each KeyValuePair
 * into a type/rv JSON element, and postRequest sends the array as a form signed with a CRC32.
 * readHead, readDatasInfo and readKeys then read the reply stream into DataTypeSpec entries with
 * nested ItemInfo keys. When the reply reports error 0, the current time is stored in
 * BackupSettings for each returned type. The requester and account are fetched once in the
 * constructor and reused on every call.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.DataTypeSpec;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.http.request.ItemInfo;
import com.drarivik.cyrero.sdk.http.request.KeyValuePair;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.user.core.common.util.DeviceUtils2;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudVersionClient {

	/**
	 * Endpoint for the batch version check, built once from the requester's base URL.
	 */
	private static final String checkupUrl= HttpRequester.baseUrl+"/checkup_keys";
	private Context context = null;
	private HttpRequester cloudApi = null;
	private PlatformInfo account = null;

	public CloudVersionClient(Context context) {
		this.context = context;
		cloudApi = new HttpRequester();
		account = SdkRegistry.getPlatformInfo();
	}

	/**
	 * batch sync-check the version key with cloudserver
	 * 
	 * @param data
	 *            array of data info which includes version
	 * @param result
	 *            the sync-check result
	 * @return 0:success 451:account missing -10:response not readable
	 */
	public int syncVersions(List<KeyValuePair> data,
							List<DataTypeSpec> result) {
		int resultCode = 0;
		// A null or empty list sends nothing and returns 0, leaving result untouched.
		if (data != null && !data.isEmpty()) {
			JSONArray datasArray = new JSONArray();
			try {
				for (KeyValuePair info : data) {
					JSONObject element = new JSONObject();
					element.put("type", info.value);
					// A missing key is replaced by an empty string on the caller's own
					// KeyValuePair, so the rv field is still written into the request.
					if (info.key == null) {
						info.key = "";
					}
					element.put("rv", info.key);
					datasArray.put(element);
				}
			} catch (JSONException e) {

			}
			ResponseHolder response = new ResponseHolder(1);
			// A nonzero code here, such as 451 for a missing account or the requester's own code,
			// is returned as is and the reply is not read.
			resultCode = postRequest(datasArray, checkupUrl, response);
			if (resultCode == 0) {
				resultCode = parseResponse(response, result);
				if (resultCode == 0) {
					// Runs only when the reply carried error 0; each returned entry's type gets
					// its own clock reading, taken inside the loop.
					for (DataTypeSpec info : result) {
						BackupSettings.getInstance().setVersionTime(
								System.currentTimeMillis(), info.getType());
					}
				}
			}

		}
		return resultCode;
	}

	private int parseResponse(ResponseHolder response,
			List<DataTypeSpec> result) {
		// Stays -10 if the stream cannot be wrapped as UTF-8; otherwise the code comes from
		// readHead.
		int resultCode = -10;
		Reader fr;
		try {
			fr = new InputStreamReader(response.getStream(), "UTF-8");
			JsonReader reader = new JsonReader(fr);
			resultCode = readHead(reader,result);
		} catch (UnsupportedEncodingException e) {

		}

		return resultCode;
	}

	private int readHead(JsonReader reader,
			List<DataTypeSpec> result) {
		// The result is the value of the top-level error field, and a reply with no error field or
		// a null one yields -10. For example, {"error":0,"data":[...]} returns 0 after data is
		// read.
		int resultCode = -10;
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				try {
					String name = reader.nextName();
					// Null values are skipped before the name is matched, so a null field never
					// reaches nextInt or the data reader.
					if (reader.peek() == JsonToken.NULL) {
						reader.skipValue();
					} else if (name.equals("error")) {
						resultCode = reader.nextInt();
					} else if (name.equals("data")) {
						readDatasInfo(reader, result);
					} else {
						reader.skipValue();
					}
				} catch (Exception e) {
					reader.skipValue();
				}
			}
		} catch (Exception e) {
			Logger.error(LogModule.alone,
					"exception in CloudVersionTransfer readHead begin object");
		} finally {
			try {
				// Runs even after a failure so the top-level object is closed; a failure here is
				// only logged.
				reader.endObject();
			} catch (Exception e) {
				Logger.error(LogModule.alone,
						"exception in CloudVersionTransfer readHead end object");
			}
		}
		return resultCode;
	}

	/**
	 * Reads an array of key objects into ItemInfo: key goes to name, and deleted, read as an int,
	 * goes to size. Each object is added even if only some of its fields were present.
	 */
	private void readKeys(JsonReader reader, List<ItemInfo> result) {
		try {
			reader.beginArray();
			while(reader.hasNext()){
				try {
					ItemInfo info = new ItemInfo();
					reader.beginObject();
					while(reader.hasNext()){
						String name = reader.nextName();
						if(reader.peek() == JsonToken.NULL){
							reader.skipValue();
						}else if(name.equals("key")){
							info.name = reader.nextString();
						}else if(name.equals("deleted")){
							info.size = reader.nextInt();
						}else{
							reader.skipValue();
						}
					}
					result.add(info);
				} catch (Exception e) {
					reader.skipValue();
				} finally{
					reader.endObject();
				}
			}
		} catch (Exception e) {
			// the array is closed in finally
		} finally{
			try {
				reader.endArray();
			} catch (IOException e) {
				Logger.error(LogModule.alone, "exception in CloudVersionTransfer readKeys");
			}
		}
	}
	
	/**
	 * Reads the data array into DataTypeSpec entries: type goes to the key, new_rv to the label,
	 * old_rv to the description, and keys to a nested ItemInfo list via readKeys. Entries are
	 * appended to the caller's list, so its earlier contents are kept.
	 */
	private void readDatasInfo(JsonReader reader, List<DataTypeSpec> result) {
		try {
			reader.beginArray();
			while (reader.hasNext()) {
				try {
					DataTypeSpec info = new DataTypeSpec();
					reader.beginObject();
					while (reader.hasNext()) {
						try {
							String name = reader.nextName();
							if (reader.peek() == JsonToken.NULL) {
								reader.skipValue();
							} else if (name.equals("type")) {
								info.setKey(reader.nextString());
							} else if (name.equals("new_rv")) {
								info.setLabel(reader.nextString());
							} else if (name.equals("old_rv")) {
								info.setDescription(reader.nextString());
							} else if (name.equals("keys")) {
								List<ItemInfo> keysArray = new ArrayList<ItemInfo>();
								readKeys(reader, keysArray);
								info.setItems(keysArray);
							} else {
								reader.skipValue();
							}
						} catch (Exception e) {
							// A bad field is skipped and the remaining fields of the same entry
							// are still read.
							reader.skipValue();
						}
					}
					result.add(info);
				} catch (Exception e) {
					// the element is closed in finally, reading goes on with the next one
				} finally {
					try {
						reader.endObject();
					} catch (IOException e) {
						// ignored, reading goes on with the next element
					}
				}
			}
		} catch (Exception e) {
			// the array is closed in finally
		} finally {
			try {
				reader.endArray();
			} catch (IOException e) {
				Logger.error(LogModule.alone,
						"exception in CloudVersionTransfer readDatasInfo");
			}
		}
	}

	/**
	 * issue a http request
	 * 
	 * @param data
	 *            the list of data requested
	 * @param response
	 *            [OUT] the server response
	 * @return int 0: success 451: account missing -1: no requester, otherwise the requester's result
	 */
	private int postRequest(JSONArray data, String url,
			ResponseHolder response) {
		int resultCode = -1;
		if (cloudApi != null) {
			String token = account.getPlatformId();
			String user = account.getPlatformName();
			// The timestamp is taken once, so the signed string and the tstamp field carry the
			// same value.
			String tstamp = Long.toString(System.currentTimeMillis());
			// The account check comes before the empty check, so a missing account gives 451 even
			// for an empty array.
			if (user == null || user.length() == 0 || token == null
					|| token.length() == 0) { // account error
				resultCode = 451;
			} else if (data == null || data.length() == 0) { // queue is empty
				// An empty array returns 0 without any network call.
				resultCode = 0;
			} else {
				// The check value vc is the CRC32 of list, user, token, version code, two fixed
				// strings and tstamp, joined with no separator in that order; changing the order
				// or any of these values changes vc.
				StringBuilder signature = new StringBuilder();
				String list = data.toString();
				signature.append(list).append(user).append(token);
				int versionCode = AppPaths.getVersionCode();
				signature.append(String.valueOf(versionCode));
				signature.append("CLOUD_PID_PLACEHOLDER").append(
						"CLOUD_SECRET_KEY_PLACEHOLDER");
				signature.append(tstamp);
				List<BasicNameValuePair> formValues = new ArrayList<BasicNameValuePair>();
				formValues.add(new BasicNameValuePair("list", list));
				formValues.add(new BasicNameValuePair("user", user));
				formValues.add(new BasicNameValuePair("token", token));
				formValues.add(new BasicNameValuePair("cv", String
						.valueOf(versionCode)));
				formValues.add(new BasicNameValuePair("cnl",
						"CLOUD_PID_PLACEHOLDER"));
				formValues.add(new BasicNameValuePair("tstamp", tstamp));
				
				long code = DeviceUtils2.crc32(signature.toString()
						.getBytes());
				formValues.add(new BasicNameValuePair("vc", Long
						.toString(code)));
				resultCode = cloudApi.postForm(url, formValues, response, -1);
				
			}
		}
		return resultCode;
	}
	
}
