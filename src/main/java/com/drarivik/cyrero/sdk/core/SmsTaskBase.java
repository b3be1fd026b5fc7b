package com.drarivik.cyrero.sdk.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cleanmaster.security.util.DeviceUtils;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.core.db.MmsPartTable;
import com.drarivik.cyrero.sdk.core.db.MmsTable;
import com.drarivik.cyrero.sdk.core.db.SmsDb;
import com.drarivik.cyrero.sdk.core.db.item.FileEntry;
import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.platform.PlatformInfo;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.storage.StoragePaths;
import com.drarivik.cyrero.sdk.user.CodecUtil;
import com.drarivik.cyrero.sdk.user.PhoneNumbers;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * What the SMS/MMS task shares with the system message store: the SMS and MMS provider addresses,
 * the tables of the local store, the attachment files kept under StoragePaths.mmsDir, the form an
 * SMS batch is uploaded in, and the restore of one MMS into the provider.
 */
public abstract class SmsTaskBase {
	protected Context context;
	protected SmsDb smsTable;
	protected MmsTable mmsTable;
	protected MmsPartTable mmsPartTable;
	/** Batch inserts go to the provider of this address's authority. */
	protected final Uri smsBatchUri = Uri.parse("content://sms");
	/** Single inserts, after a batch was too large, go here. */
	protected final Uri smsInsertUri = Uri.parse("content://sms");
	protected static final Uri mmsUri = Uri.parse("content://mms");

	/** The file holding the attachment of the MMS with this key. */
	protected String getAttachmentPath(String itemKey) {
		if (StoragePaths.mmsDir.length() == 0) {
			StoragePaths.initPaths();
		}
		return StoragePaths.mmsDir + File.separator + itemKey;
	}

	/**
	 * The thread an SMS belongs to: the min-match form of its address, so that "+44 20 7946 0000"
	 * and "020 7946 0000" share one.
	 */
	public static String buildSmsKey(MediaEntry sms) {
		return PhoneNumbers.toMinMatch(sms.getAddress());
	}

	/** The thread an MMS belongs to: the min-match form of its sender's address. */
	public static String buildMmsKey(FolderItem mms) {
		return PhoneNumbers.toMinMatch(mms.getZone());
	}

	/**
	 * The upload form of an SMS batch: "list" holds one object per message with the keys
	 * SmsItemReader reads back, then the account, the device and the version. Null when the batch
	 * holds nothing that can be written.
	 */
	public static List<BasicNameValuePair> buildSmsParams(Context context, Map<String, MediaEntry> batch) {
		JSONArray list = new JSONArray();
		for (Map.Entry<String, MediaEntry> entry : batch.entrySet()) {
			MediaEntry sms = entry.getValue();
			try {
				JSONObject object = new JSONObject();
				object.put("key", entry.getKey());
				object.put("address", sms.getAddress());
				object.put("date", sms.getDate());
				object.put("type", sms.getType());
				object.put("body", sms.getBody());
				object.put("read", sms.getRead());
				list.put(object);
			} catch (JSONException e) {
				Logger.error(LogModule.backup, "buildSmsParams " + e.getMessage());
			}
		}
		if (list.length() == 0) {
			return null;
		}
		PlatformInfo account = SdkRegistry.getPlatformInfo();
		return CodecUtil.buildParams(new String[] { "list", "user", "token", "uuid", "cv" },
				new String[] { list.toString(), account.getPlatformName(), account.getPlatformId(),
						DeviceUtils.getUuid(context), String.valueOf(AppPaths.getVersionCode()) });
	}

	/**
	 * Inserts one MMS with its parts into the provider. The first part that is not text takes its
	 * data from the attachment file when that file exists. False when the provider refuses the
	 * message.
	 */
	protected boolean restoreMms(FolderItem mms) {
		ContentResolver resolver = context.getContentResolver();
		try {
			ContentValues values = new ContentValues();
			putIfSet(values, "msg_box", mms.getName());
			putIfSet(values, "read", mms.getRead());
			putIfSet(values, "sub", mms.getType());
			putIfSet(values, "ct_l", mms.getMime());
			putIfSet(values, "ct_t", mms.getExt());
			putIfSet(values, "m_cls", mms.getOwner());
			putIfSet(values, "m_id", mms.getCreated());
			putIfSet(values, "retr_txt", mms.getParent());
			putIfSet(values, "resp_txt", mms.getModified());
			putIfSet(values, "tr_id", mms.getAccessed());
			putIfSet(values, "d_rpt", mms.getGroup());
			putIfSet(values, "m_type", mms.getPerms());
			putIfSet(values, "v", mms.getChecksum());
			putIfSet(values, "pri", mms.getPriorityText());
			putIfSet(values, "rr", mms.getReceiptRequest());
			putIfSet(values, "read_status", mms.getDevice());
			putIfSet(values, "rpt_a", mms.getInode());
			putIfSet(values, "retr_st", mms.getRetrieveStatus());
			putIfSet(values, "st", mms.getSource());
			putIfSet(values, "date", mms.getTarget());
			putIfSet(values, "d_tm", mms.getHash());
			putIfSet(values, "exp", mms.getTag());
			putIfSet(values, "m_size", mms.getNote());
			putIfSet(values, "sub_cs", mms.getLabel());
			putIfSet(values, "retr_txt_cs", mms.getKind());
			Uri message = resolver.insert(mmsUri, values);
			if (message == null) {
				return false;
			}
			String id = message.getLastPathSegment();
			insertAddress(resolver, id, mms.getZone(), mms.getCode(), mms.getFromCharset());
			insertAddress(resolver, id, mms.getPrefix(), mms.getDomain(), mms.getOrigin());
			Uri partUri = Uri.parse("content://mms/" + id + "/part");
			File attachment = new File(getAttachmentPath(mms.getKey()));
			boolean attachmentUsed = false;
			for (FileEntry part : mms.getEntries()) {
				ContentValues p = new ContentValues();
				p.put("mid", id);
				putIfSet(p, "chset", part.getOwner());
				putIfSet(p, "cd", part.getGroup());
				putIfSet(p, "cid", part.getPermissions());
				putIfSet(p, "cl", part.getCreated());
				putIfSet(p, "ct", part.getModified());
				putIfSet(p, "fn", part.getAccessed());
				putIfSet(p, "name", part.getChecksum());
				putIfSet(p, "text", part.getText());
				Uri inserted = resolver.insert(partUri, p);
				boolean text = part.getModified() != null && part.getModified().startsWith("text/");
				if (inserted != null && !text && !attachmentUsed && attachment.isFile()) {
					copy(attachment, resolver.openOutputStream(inserted));
					attachmentUsed = true;
				}
			}
			return true;
		} catch (Exception e) {
			Logger.error(LogModule.restore, "restoreMms " + e.getMessage());
			return false;
		}
	}

	private static void insertAddress(ContentResolver resolver, String id, String address, String type,
			String charset) {
		if (address == null || address.length() == 0) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("msg_id", id);
		values.put("address", address);
		putIfSet(values, "type", type);
		putIfSet(values, "charset", charset);
		resolver.insert(Uri.parse("content://mms/" + id + "/addr"), values);
	}

	private static void putIfSet(ContentValues values, String column, String value) {
		if (value != null && value.length() > 0) {
			values.put(column, value);
		}
	}

	private static void copy(File from, OutputStream out) throws IOException {
		if (out == null) {
			return;
		}
		InputStream in = new FileInputStream(from);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
