/*
 * Downloads files and fetches restore data (contacts, contact groups, call logs, MMS, SMS) from
 * the server. Each fetch posts a checksummed form through sendSignedRequest, then passes the
 * response stream to parseStream with a type-specific reader that delivers items to the caller's
 * listener and group. All methods return an int where 0 means success and negatives mean failure;
 * positive results are shifted below -16000, so 404 becomes -16404.
 */
package com.drarivik.cyrero.sdk.backup;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.g.reader.CallLogReader;
import com.drarivik.cyrero.sdk.g.reader.ContactReader;
import com.drarivik.cyrero.sdk.g.reader.GroupReader;
import com.drarivik.cyrero.sdk.g.reader.ItemReader;
import com.drarivik.cyrero.sdk.g.reader.MmsItemReader;
import com.drarivik.cyrero.sdk.g.reader.ResponseParser;
import com.drarivik.cyrero.sdk.g.reader.SmsItemReader;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.AttributeGroup;
import com.drarivik.cyrero.sdk.http.request.ResponseHolder;
import com.drarivik.cyrero.sdk.http.request.TaskListener;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.user.core.common.util.DeviceUtils2;
import com.drarivik.cyrero.sdk.file.AesUtil;
import com.drarivik.cyrero.sdk.file.FileUtils;

public class RestoreApi {
	
	/**
	 * Each endpoint is the shared HttpRequester base URL plus a fixed suffix.
	 */
	private static final String contactPath = HttpRequester.baseUrl + "/contact/restore";
	private static final String contactGroupPath = HttpRequester.baseUrl + "/contact/group/restore";
	private static final String callLogPath = HttpRequester.baseUrl + "/calllog/restore";
	private static final String mmsPath = HttpRequester.baseUrl + "/mms/restore";
	private static final String smsPath = HttpRequester.baseUrl + "/sms/restore";
	
	private HttpRequester client = null;
	private PlatformInfo session = null;
	
	/**
	 * The context argument is neither stored nor used; platform info is read from the registry
	 * once, here.
	 */
	public RestoreApi(Context context) {
		client = new HttpRequester();
		session = SdkRegistry.getPlatformInfo();
	}
	
	/**
	 * Returns -1 without a request when client is null; a null body still returns 0 but writes no
	 * file.
	 */
	public int downloadFile(String url, String fileName, int version) {
		int retval = -1;
		if (client != null) {
			ResponseHolder response = new ResponseHolder();
			retval = client.getData(url, response, null, version);
			if (retval == 0) {
				byte[] bytes = response.getBytes();
				if (bytes != null)
					FileUtils.writeBytes(bytes, fileName);
			} else if (retval > 0) {
				// positive HTTP results are mapped to negative error codes
				retval = -16000 - retval;
			}
		}
		return retval;
	}
	
	/**
	 * Same flow as downloadFile, except the body is decrypted with key by AesUtil into fileName
	 * instead of being written as-is.
	 */
	public int downloadFileToRemote(String url, String fileName, String key, int version) {
		int retval = -1;
		if (client != null) {
			ResponseHolder response = new ResponseHolder();
			retval = client.getData(url, response, null, version);
			if (retval == 0) {
				byte[] bytes = response.getBytes();
				if (bytes != null) {
					AesUtil.decryptBytesToFileBuffered(fileName, bytes, key);
				}
			} else if (retval > 0) {
				retval = -16000 - retval;
			}
		}
		return retval;
	}
	
	/**
	 * The result starts from the signed-request code, so no -1 default is needed; the last
	 * argument to sendSignedRequest is forwarded to postForm as its category.
	 */
	public int fetchContacts(String userId, TaskListener<Attribute<ContactItem>> listener, AttributeGroup<ContactItem> group) {
		ResponseHolder response = new ResponseHolder(1);
		int retval = sendSignedRequest(userId, contactPath, response, 2);
		if (retval == 0) {
			// Parsing runs only after a 0 request result, and the parser's return value then
			// becomes the method result.
			retval = parseStream(response.getStream(), listener, new ContactReader(), group);
		}
		// The holder is closed on every path, including failed requests, before the error mapping
		// runs.
		response.close();
		// The mapping applies to both request and parser codes, so any positive value from either
		// ends up below -16000.
		if (retval > 0) retval = -16000 - retval;
		return retval;
	}
	
	/**
	 * Same sequence as fetchContacts, with the group endpoint and GroupReader.
	 */
	public int fetchContactGroups(String userId, TaskListener<Attribute<BackupRecord>> listener, AttributeGroup<BackupRecord> group) {
		int retval = -1;
		ResponseHolder response = new ResponseHolder(1);
		retval = sendSignedRequest(userId, contactGroupPath, response, 2);
		if (retval == 0) {
			retval = parseStream(response.getStream(), listener, new GroupReader(), group);
		}
		response.close();
		if (retval > 0) retval = -16000 - retval;
		return retval;
	}
	
	/**
	 * Same sequence, with category 1 and CallLogReader.
	 */
	public int fetchCallLogs(String userId, TaskListener<Attribute<CallLogItem>> listener, AttributeGroup<CallLogItem> group) {
		int retval = -1;
		ResponseHolder response = new ResponseHolder(1);
		retval = sendSignedRequest(userId, callLogPath, response, 1);
		if (retval == 0) {
			retval = parseStream(response.getStream(), listener, new CallLogReader(), group);
		}
		response.close();
		if (retval > 0) retval = -16000 - retval;
		return retval;
	}
	
	/**
	 * Same sequence, with category 7 and MmsItemReader.
	 */
	public int fetchMms(String userId, TaskListener<Attribute<FolderItem>> listener, AttributeGroup<FolderItem> group) {
		int retval = -1;
		ResponseHolder response = new ResponseHolder(1);
		retval = sendSignedRequest(userId, mmsPath, response, 7);
		if (retval == 0) {
			retval = parseStream(response.getStream(), listener, new MmsItemReader(), group);
		}
		response.close();
		if (retval > 0) retval = -16000 - retval;
		return retval;
	}
	
	/**
	 * Same sequence, with category 3 and SmsItemReader.
	 */
	public int fetchSms(String userId, TaskListener<Attribute<MediaEntry>> listener, AttributeGroup<MediaEntry> group) {
		int retval = -1;
		ResponseHolder response = new ResponseHolder(1);
		retval = sendSignedRequest(userId, smsPath, response, 3);
		if (retval == 0) {
			retval = parseStream(response.getStream(), listener, new SmsItemReader(), group);
		}
		response.close();
		if (retval > 0) retval = -16000 - retval;
		return retval;
	}
	
	/**
	 * Builds the form fields ct, user, token, cv, cnl and tstamp, appends a CRC32 checksum under
	 * vc, and posts it to path with the given category.
	 */
	private int sendSignedRequest(String userId, String path, ResponseHolder response, int category) {
		int retval = -1;
		if (client != null) {
			String token = session.getPlatformId();
			String user = session.getPlatformName(); 
			// The timestamp is taken once, so tstamp and the checksum use the same value.
			String timestamp = Long.toString(System.currentTimeMillis());
			// A null id becomes empty so the concatenated checksum input does not contain the text
			// "null".
			userId = userId == null ? "" : userId;
			int version = AppPaths.getVersionCode();
	    	List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
	    	pairs.add(new BasicNameValuePair("ct", userId));
	    	pairs.add(new BasicNameValuePair("user", user));
	    	pairs.add(new BasicNameValuePair("token", token));
	    	pairs.add(new BasicNameValuePair("cv", String.valueOf(version)));
	    	pairs.add(new BasicNameValuePair("cnl", "YOUR_CHANNEL_ID"));
			pairs.add(new BasicNameValuePair("tstamp", timestamp));
			// request checksum over the parameters, the signing secret and the timestamp
			byte[] bytes = (userId + user + token + String.valueOf(version) + "YOUR_SIGNING_SECRET" + timestamp).getBytes();
			// getBytes uses the platform default charset, so ids with non-ASCII characters hash
			// according to that encoding; changing the order or any value in the concatenation
			// changes vc.
			long checksum = DeviceUtils2.crc32(bytes);
			pairs.add(new BasicNameValuePair("vc", Long.toString(checksum)));
			// Returns -1 without sending anything when client is null.
			retval = client.postForm(path, pairs, response, category);
		}
		return retval;
	}
	
	/**
	 * Returns -1 when any argument is null or the parser throws IOException; otherwise it returns
	 * the parser's own result.
	 */
	private <T> int parseStream(InputStream stream, TaskListener<Attribute<T>> listener,
			ItemReader<T> reader, AttributeGroup<T> group) {
		int retval = -1;
		if (stream != null && listener != null && reader != null && group != null) {
			try {
				ResponseParser<T> parser = new ResponseParser<T>();
				retval = parser.parse(stream, group, reader, listener);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retval;
	}
}
