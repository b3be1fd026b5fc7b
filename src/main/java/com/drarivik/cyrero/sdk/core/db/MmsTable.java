package com.drarivik.cyrero.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.database.BackupEntry;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database.RecordDao;
import com.drarivik.cyrero.sdk.db.upgrade.MmsIsDeletedUpgrade;
import com.drarivik.cyrero.sdk.db.upgrade.MmsUpgrade;

import java.util.HashMap;
import java.util.Map;

/**
 * DAO for the "mms" table. Each row is one FolderItem keyed by "key".
 */
public class MmsTable extends RecordDao {

	private static MmsTable instance = null;

	/**
	 * The migrations are registered in the order MmsUpgrade, then MmsIsDeletedUpgrade.
	 */
	public MmsTable(Context context) {
		super("mms", context, DatabaseConfig.getInstance());
		addMigration(MmsUpgrade.class);
		addMigration(MmsIsDeletedUpgrade.class);
	}


	/**
	 * Reads one row into a FolderItem by column name. The index argument is not used. Any
	 * exception is swallowed silently and the partly filled item is returned.
	 */
	protected FolderItem parseMessage(Cursor cursor, int index) {
		FolderItem item = new FolderItem();
		try {
			item.setName(cursor.getString(cursor
					.getColumnIndex("msg_box")));
			item.setRead(cursor.getString(cursor
					.getColumnIndex("read")));
			item.setType(cursor.getString(cursor
					.getColumnIndex("sub")));
			item.setMime(cursor.getString(cursor.getColumnIndex("ct_l")));
			item.setExt(cursor.getString(cursor.getColumnIndex("ct_t")));
			item.setOwner(cursor.getString(cursor.getColumnIndex("m_cls")));
			item.setCreated(cursor.getString(cursor
					.getColumnIndex("m_id")));
			item.setParent(cursor.getString(cursor
					.getColumnIndex("retr_txt")));
			item.setModified(cursor.getString(cursor
					.getColumnIndex("resp_txt")));
			item.setAccessed(cursor
					.getString(cursor.getColumnIndex("tr_id")));
			// This second setOwner call replaces the value read from "m_cls", so the item keeps
			// the "ct_cls" value.
			item.setOwner(cursor.getString(cursor.getColumnIndex("ct_cls")));
			item.setGroup(cursor.getString(cursor.getColumnIndex("d_rpt")));
			item.setPerms(cursor.getString(cursor.getColumnIndex("m_type")));
			item.setChecksum(cursor.getString(cursor
					.getColumnIndex("v")));
			item.setPriorityText(cursor
					.getString(cursor.getColumnIndex("pri")));
			item.setReceiptRequest(cursor
					.getString(cursor.getColumnIndex("rr")));
			item.setDevice(cursor.getString(cursor
					.getColumnIndex("read_status")));
			item.setInode(cursor
					.getString(cursor.getColumnIndex("rpt_a")));
			item.setRetrieveStatus(cursor.getString(cursor
					.getColumnIndex("retr_st")));
			item.setSource(cursor
					.getString(cursor.getColumnIndex("st")));
			item.setTarget(cursor
					.getString(cursor.getColumnIndex("_date")));
			item.setHash(cursor
					.getString(cursor.getColumnIndex("d_tm")));
			item.setTag(cursor
					.getString(cursor.getColumnIndex("exp")));
			item.setNote(cursor.getString(cursor
					.getColumnIndex("m_size")));
			item.setLabel(cursor
					.getString(cursor.getColumnIndex("sub_cs")));
			item.setKind(cursor.getString(cursor
					.getColumnIndex("retr_txt_cs")));
			item.setRegion(cursor.getString(cursor
					.getColumnIndex("f_name")));
			item.setZone(cursor.getString(cursor
					.getColumnIndex("f_address")));
			item.setCode(cursor
					.getString(cursor.getColumnIndex("f_type")));
			item.setFromCharset(cursor.getString(cursor
					.getColumnIndex("f_charset")));
			item.setValue(cursor
					.getString(cursor.getColumnIndex("t_name")));
			item.setPrefix(cursor.getString(cursor
					.getColumnIndex("t_address")));
			item.setDomain(cursor
					.getString(cursor.getColumnIndex("t_type")));
			item.setOrigin(cursor.getString(cursor
					.getColumnIndex("t_charset")));
			item.setKey(cursor
					.getString(cursor.getColumnIndex("key")));
			item.setLocation(cursor.getInt(cursor.getColumnIndex("location")));
			item.setGroupName(cursor.getString(cursor
					.getColumnIndex("_group")));
			// "_size" is the only column read as a long. Every other column is read as text, apart
			// from the int flags below.
			item.setSize(cursor.getLong(cursor.getColumnIndex("_size")));
			item.setBackupChecked(cursor.getInt(cursor
					.getColumnIndex("backup_checked")));
			item.setBackupIgnore(cursor.getInt(cursor
					.getColumnIndex("backup_ignore")));
			item.setRestoreChecked(cursor.getInt(cursor
					.getColumnIndex("restore_checked")));
			item.setRestoreIgnore(cursor.getInt(cursor
					.getColumnIndex("restore_ignore")));
			// "_delete" and "is_deleted" are two separate int columns, and each is read on its
			// own.
			item.setDelete(cursor.getInt(cursor
					.getColumnIndex("_delete")));
			item.setIsDeleted(cursor.getInt(cursor
					.getColumnIndex("is_deleted")));
		} catch (Exception e) {

		}

		return item;
	}

	@Override
	protected Map<String, String> getColumns() {
		Map<String, String> result = new HashMap<String, String>();
		result.put("msg_box", "TEXT");
		result.put("read", "TEXT");
		result.put("sub", "TEXT");
		result.put("ct_l", "TEXT");
		result.put("ct_t", "TEXT");
		result.put("m_cls", "TEXT");
		result.put("m_id", "TEXT");
		result.put("retr_txt", "TEXT");
		result.put("resp_txt", "TEXT");
		result.put("tr_id", "TEXT");
		result.put("ct_cls", "TEXT");
		result.put("d_rpt", "TEXT");
		result.put("m_type", "TEXT");
		result.put("v", "TEXT");
		result.put("pri", "TEXT");
		result.put("rr", "TEXT");
		result.put("read_status", "TEXT");
		result.put("rpt_a", "TEXT");
		result.put("retr_st", "TEXT");
		result.put("st", "TEXT");
		result.put("_date", "TEXT");
		result.put("d_tm", "TEXT");
		result.put("exp", "TEXT");
		result.put("m_size", "TEXT");
		result.put("sub_cs", "TEXT");
		result.put("retr_txt_cs", "TEXT");
		result.put("f_name", "TEXT");
		result.put("f_address", "TEXT");
		result.put("f_type", "TEXT");
		result.put("f_charset", "TEXT");
		result.put("t_name", "TEXT");
		result.put("t_address", "TEXT");
		result.put("t_type", "TEXT");
		result.put("t_charset", "TEXT");
		result.put("key", "TEXT PRIMARY KEY");
		result.put("location", "INT");
		result.put("_group", "TEXT");
		// SQLite gives a column declared "LONG" numeric affinity, so sizes are stored as numbers,
		// not text.
		result.put("_size", "LONG");
		result.put("backup_ignore", "INT");
		result.put("backup_checked", "INT");
		result.put("restore_ignore", "INT");
		result.put("restore_checked", "INT");
		result.put("_delete", "INT");
		result.put("is_deleted", "INT");
		return result;
	}

	@Override
	protected BackupEntry readRecord(Cursor cursor, int index) {
		return parseMessage(cursor, index);
	}

	@Override
	protected ContentValues toContentValues(BackupEntry entry) {
		return itemToValues((FolderItem) entry);
	}

	/**
	 * Reports that this table supplies per-item sizes through getItemSize.
	 */
	@Override
	public boolean hasSizeInfo() {
		return true;
	}
	
	/**
	 * Every message counts as a fixed 512, whatever "_size" holds. For example, 10 messages count
	 * as 5120.
	 */
	@Override
	public long getItemSize(){
		return 512;
	}
	
	/**
	 * Writes all columns declared in getColumns. getOwner fills both "m_cls" and "ct_cls", so
	 * after a write the two columns hold the same value.
	 */
	protected ContentValues itemToValues(FolderItem item) {
		ContentValues result = new ContentValues();
		result.put("msg_box", item.getName());
		result.put("read", item.getRead());
		result.put("sub", item.getType());
		result.put("ct_l", item.getMime());
		result.put("ct_t", item.getExt());
		result.put("m_cls", item.getOwner());
		result.put("m_id", item.getCreated());
		result.put("retr_txt", item.getParent());
		result.put("resp_txt", item.getModified());
		result.put("tr_id", item.getAccessed());
		result.put("ct_cls", item.getOwner());
		result.put("d_rpt", item.getGroup());
		result.put("m_type", item.getPerms());
		result.put("v", item.getChecksum());
		result.put("pri", item.getPriorityText());
		result.put("rr", item.getReceiptRequest());
		result.put("read_status", item.getDevice());
		result.put("rpt_a", item.getInode());
		result.put("retr_st", item.getRetrieveStatus());
		result.put("st", item.getSource());
		result.put("_date", item.getTarget());
		result.put("d_tm", item.getHash());
		result.put("exp", item.getTag());
		result.put("m_size", item.getNote());
		result.put("sub_cs", item.getLabel());
		result.put("retr_txt_cs", item.getKind());
		result.put("f_name", item.getRegion());
		result.put("f_address", item.getZone());
		result.put("f_type", item.getCode());
		result.put("f_charset", item.getFromCharset());
		result.put("t_name", item.getValue());
		result.put("t_address", item.getPrefix());
		result.put("t_type", item.getDomain());
		result.put("t_charset", item.getOrigin());
		result.put("key", item.getKey());
		result.put("location", item.getLocation());
		result.put("_group", item.getGroupName());
		result.put("_size", item.getSize());
		result.put("backup_ignore", item.getBackupIgnore());
		result.put("backup_checked", item.getBackupChecked());
		result.put("restore_ignore", item.getRestoreIgnore());
		result.put("restore_checked", item.getRestoreChecked());
		result.put("_delete", item.getDelete());
		result.put("is_deleted", item.getIsDeleted());
		return result;
	}
}
