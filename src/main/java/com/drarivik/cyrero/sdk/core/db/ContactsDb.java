/*
 * Keeps contact backup records in the "contacts" table, converting between ContactItem objects and
 * rows. Scalar contact fields map one to one onto columns. Phones, addresses, emails, websites and
 * the list stored in imlist are packed into single text columns by toContentValues2 and unpacked
 * by readItem. saveItems2 merges incoming items with stored rows by contact key, combining their
 * location bits inside one transaction, and updateSpecialKeys rewrites that key for existing rows.
 * The counting methods count distinct _group values rather than rows. getTotalSize works from a
 * fixed 1024 per record, plus the summed _size column when hasSizeInfo is true.
 */
package com.drarivik.cyrero.sdk.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drarivik.cyrero.sdk.core.db.item.AddressItem;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.core.db.item.EmailItem;
import com.drarivik.cyrero.sdk.core.db.item.PathKey;
import com.drarivik.cyrero.sdk.core.db.item.TripleKey;
import com.drarivik.cyrero.sdk.core.db.item.WebsiteItem;
import com.drarivik.cyrero.sdk.database.BackupEntry;
import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database.RecordDao;
import com.drarivik.cyrero.sdk.db.upgrade.ContactsIsDeletedUpgrade;
import com.drarivik.cyrero.sdk.db.upgrade.ContactsRewriteUpgrade;
import com.drarivik.cyrero.sdk.db.upgrade.ContactsUpgrade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsDb extends
		RecordDao {

	private static ContactsDb instance = null;

    /**
     * Lazily creates one shared instance on the first call; later calls return it, and the context
     * passed to them is not used.
     */
    public static ContactsDb getInstance(Context context) {
        if(instance == null) {
            instance = new ContactsDb(context);
        }
        return instance;
    }

	@Override
	protected ContentValues toContentValues(BackupEntry item) {
		// The cast expects only ContactItem entries to reach this table; any other BackupEntry
		// throws ClassCastException.
		return toContentValues2((ContactItem) item);
	}

	@Override
	protected BackupEntry readRecord(Cursor cursor, int rowIndex) {
		return readItem(cursor, rowIndex);
	}
	
	public ContactsDb(Context context) {
		super("contacts", context, DatabaseConfig.getInstance());
		this.context2 = context;
		addMigration(ContactsUpgrade.class);
		addMigration(ContactsIsDeletedUpgrade.class);
		addMigration(ContactsRewriteUpgrade.class);
	}
	
	/**
	 * Each column is read into the field that toContentValues2 wrote it from, for example name
	 * into prefix and prefix into suffix, so a stored item reads back into the same fields. Any
	 * exception stops the remaining reads silently, and the partly filled item is returned.
	 */
	protected ContactItem readItem(Cursor cursor, int rowIndex) {
        ContactItem item = new ContactItem();
        try {
            item.setKey(cursor.getString(cursor.getColumnIndex("key")));
            item.setPrefix(cursor.getString(cursor.getColumnIndex("name")));
            item.setFirstName(cursor.getString(cursor.getColumnIndex("familyname")));
            item.setLastName(cursor.getString(cursor.getColumnIndex("middlename")));
            item.setMiddleName(cursor.getString(cursor.getColumnIndex("givenname")));
            item.setSuffix(cursor.getString(cursor.getColumnIndex("prefix")));
            item.setCompany(cursor.getString(cursor.getColumnIndex("suffix")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("groups")));
            item.setNote(cursor.getString(cursor.getColumnIndex("web")));
            item.setBirthday(cursor.getString(cursor.getColumnIndex("nickname")));
            item.setAnniversary(cursor.getString(cursor.getColumnIndex("photoid")));
            item.setGender(cursor.getString(cursor.getColumnIndex("organ")));
            item.setRelationship(cursor.getString(cursor.getColumnIndex("title")));
            item.setSortKey(cursor.getString(cursor.getColumnIndex("note")));
            item.setNickname(cursor.getString(cursor.getColumnIndex("starred")));
            item.setPhotoPath(cursor.getString(cursor.getColumnIndex("accountname")));
            item.setRingtone(cursor.getString(cursor.getColumnIndex("accounttype")));
            item.setAccountName(cursor.getString(cursor.getColumnIndex("aggmode")));
            item.setSipAddress(cursor.getString(cursor.getColumnIndex("sourceid")));
            item.setDepartment(cursor.getString(cursor.getColumnIndex("sync1")));
            item.setJobTitle(cursor.getString(cursor.getColumnIndex("sync2")));
            item.setCustomLabel(cursor.getString(cursor.getColumnIndex("sync3")));

            item.setSourceKey(cursor.getString(cursor.getColumnIndex("sync4")));

            // The five list columns are read into locals and parsed only after every scalar field
            // is set, so a failure while parsing a list still leaves the scalar fields filled.
            String event = cursor.getString(cursor.getColumnIndex("event"));

            String address = cursor.getString(cursor.getColumnIndex("addr"));

            String phone = cursor.getString(cursor.getColumnIndex("phone"));

            String tx = cursor.getString(cursor.getColumnIndex("imlist"));
            String email = cursor.getString(cursor.getColumnIndex("email"));
            
            item.setContactKey(cursor.getString(cursor.getColumnIndex("special_key")));
            // The _size column holds the last-updated value, read as a long; getTotalSize sums
            // this same column.
            item.setLastUpdated(cursor.getLong(cursor.getColumnIndex("_size")));

            item.setPhoneticName(cursor.getString(cursor.getColumnIndex("photo_path")));

            item.setLocation(cursor.getInt(cursor.getColumnIndex("location")));
            item.setDisplayName(cursor.getString(cursor.getColumnIndex("_group")));

            item.setBackupChecked(cursor.getInt(cursor.getColumnIndex("backup_checked")));
            item.setBackupIgnore(cursor.getInt(cursor.getColumnIndex("backup_ignore")));

            item.setRestoreChecked(cursor.getInt(cursor.getColumnIndex("restore_checked")));
            item.setRestoreIgnore(cursor.getInt(cursor.getColumnIndex("restore_ignore")));

            item.setDelete(cursor.getInt(cursor.getColumnIndex("_delete")));

            item.setIsDeleted(cursor.getInt(cursor.getColumnIndex("is_deleted")));
            if (phone != null && phone.length() != 0) {
                // Spaces are removed from the whole string before splitting, so they are also lost
                // from names and extras. Entries are comma-separated, and each splits into at most
                // three parts on '&', e.g. "a&b&c&d" gives name a, owner b and extra "c&d".
                String[] phones = phone.replace(" ", "").split(",");
                for (String ph : phones) {
                    TripleKey pItem = new TripleKey();
                    String[] pp = ph.split("&", 3);
                    if (pp.length > 0) {
                        pItem.setName(pp[0]);
                        if (pp.length > 1) {
                            pItem.setOwner(pp[1]);
                        }
                        if (pp.length > 2) {
                            pItem.setExtra(pp[2]);
                        }
                    }
                    // Only entries for which isEmpty() returns false are kept. toContentValues2 applies
                    // the same check when writing.
                    if (!pItem.isEmpty()) {
                        item.addPhone(pItem);
                    }
                }
            }
            if (address != null && address.length() != 0) {
                // The regex matches a literal backslash followed by a dollar sign, the record
                // separator toContentValues2 writes between entries.
                String[] addressRecords = address.split("\\\\\\$");
                for (String addressRecord : addressRecords) {
                    AddressItem aItem = new AddressItem();
                    // An address needs all 10 fields. With fewer, the AddressItem stays unfilled
                    // and is left to the isBlank() check. The limit of 10 keeps extra separators inside
                    // the last field.
                    String[] aa = addressRecord.split("\\\\#", 10);
                    if (aa.length > 9) {
                        aItem.setStreet(aa[0]);
                        aItem.setCity(aa[1]);
                        aItem.setRegion(aa[2]);
                        aItem.setPostalCode(aa[3]);
                        aItem.setCountry(aa[4]);
                        aItem.setPoBox(aa[5]);
                        aItem.setNeighborhood(aa[6]);
                        aItem.setDistrict(aa[7]);
                        aItem.setLabel(aa[8]);
                        aItem.setFormattedAddress(aa[9]);
                    }
                    if (!aItem.isBlank()) {
                        item.addAddress(aItem);
                    }
                }
            }
            if (email != null && email.length() != 0) {
                String[] emails = email.split("\\\\\\$");
                for (String em : emails) {
                    EmailItem eItem = new EmailItem();
                    // An email needs address, label and type; with the limit of 3, any further
                    // backslash-hash pairs stay inside the type.
                    String[] ee = em.split("\\\\#", 3);
                    if (ee.length > 2) {
                        eItem.setAddress(ee[0]);
                        eItem.setLabel(ee[1]);
                        eItem.setType(ee[2]);
                    }
                    if (!eItem.isBlank()) {
                        item.addEmail(eItem);
                    }
                }
            }
            if (event != null && event.length() != 0) {
                String[] events = event.split("\\\\\\$");
                for (String ev : events) {
                    WebsiteItem wItem = new WebsiteItem();
                    // The event column holds websites as url and label; a record with no
                    // backslash-hash separator leaves the WebsiteItem unfilled and it is dropped
                    // by isBlank.
                    String[] ww = ev.split("\\\\#", 2);
                    if (ww.length > 1) {
                        wItem.setUrl(ww[0]);
                        wItem.setLabel(ww[1]);
                    }
                    if (!wItem.isBlank()) {
                        item.addWebsite(wItem);
                    }
                }
            }
            // The imlist column holds PathKey entries that are added as events, four fields each;
            // as with addresses, a record short of four fields is left unfilled.
            if (tx != null && tx.length() != 0) {
                String[] txs = tx.split("\\\\\\$");
                for (String t : txs) {
                    PathKey txItem = new PathKey();
                    String[] ts = t.split("\\\\#", 4);
                    if (ts.length > 3) {
                        txItem.setSource(ts[0]);
                        txItem.setTarget(ts[1]);
                        txItem.setParent(ts[2]);
                        txItem.setSuffix(ts[3]);
                    }

                    if (!txItem.isEmpty()) {
                        item.addEvent(txItem);
                    }
                }
            }
        } catch (Exception e) {
        }
        return item;
    }

    @Override
    protected Map<String, String> getColumns() {
        // HashMap keeps no column order; readItem looks each column up by name instead.
        Map<String, String> columns = new HashMap<>();

        columns.put("key", "TEXT PRIMARY KEY");
        columns.put("name", "TEXT");
        columns.put("familyname", "TEXT");
        columns.put("givenname", "TEXT");
        columns.put("middlename", "TEXT");
        columns.put("prefix", "TEXT");
        columns.put("suffix", "TEXT");
        columns.put("phone", "TEXT");
        columns.put("groups", "TEXT");
        columns.put("web", "TEXT");
        columns.put("addr", "TEXT");
        columns.put("imlist", "TEXT");
        columns.put("email", "TEXT");
        columns.put("nickname", "TEXT");
        columns.put("photoex", "BLOB");
        columns.put("photoid", "TEXT");
        columns.put("organ", "TEXT");
        columns.put("title", "TEXT");
        columns.put("note", "TEXT");
        columns.put("event", "TEXT");
        columns.put("starred", "TEXT");
        columns.put("accountname", "TEXT");
        columns.put("accounttype", "TEXT");
        columns.put("aggmode", "TEXT");
        columns.put("sourceid", "TEXT");
        columns.put("sync1", "TEXT");
        columns.put("sync2", "TEXT");
        columns.put("sync3", "TEXT");
        columns.put("sync4", "TEXT");

        columns.put("special_key", "TEXT");
        columns.put("_size", "INT");   //总大小
        columns.put("photo_path", "TEXT");

        columns.put("location", "INT");
        columns.put("_group", "TEXT");

        columns.put("backup_ignore", "INT");
        columns.put("backup_checked", "INT");

        columns.put("restore_ignore", "INT");
        columns.put("restore_checked", "INT");

        columns.put("_delete", "INT");

        columns.put("is_deleted", "INT");

        return columns;
    }
	
    /**
     * Each list is joined into one string using each element's own string form. Blank or empty
     * elements are skipped, and a separator follows every kept element except the one at the last
     * index. If the last element is skipped, the string ends in a separator, which readItem's
     * split drops because Java discards trailing empty strings.
     */
    protected ContentValues toContentValues2(
            ContactItem item) {
        String phones = "";
        for (int i = 0; i < item.getPhones().size(); i++) {
            TripleKey p = item.getPhones().get(i);
            if (!p.isEmpty()) {
                // Phones are joined with a comma, not the backslash-dollar separator the other
                // lists use, matching the split in readItem.
                phones += p;
                if (i != item.getPhones().size() - 1) {
                    phones += ",";
                }
            }
        }
        String addresses = "";
        for (int i = 0; i < item.getAddresses().size(); i++) {
            AddressItem p = item.getAddresses().get(i);
            if (!p.isBlank()) {
                addresses += p;
                if (i != item.getAddresses().size() - 1) {
                    // The Java literal is a backslash followed by a dollar sign.
                    addresses += "\\$";
                }
            }
        }
        String emails = "";
        for (int i = 0; i < item.getEmails().size(); i++) {
            EmailItem p = item.getEmails().get(i);
            if (!p.isBlank()) {
                emails += p;
                if (i != item.getEmails().size() - 1) {
                    emails += "\\$";
                }
            }
        }

        String events = "";
        for (int i = 0; i < item.getWebsites().size(); i++) {
            WebsiteItem p = item.getWebsites().get(i);
            if (!p.isBlank()) {
                events += p;
                if (i != item.getWebsites().size() - 1) {
                    events += "\\$";
                }
            }
        }
        String txs = "";
        for (int i = 0; i < item.getEvents().size(); i++) {
            PathKey p = item.getEvents().get(i);
            if (!p.isEmpty()) {
                txs += p;
                if (i != item.getEvents().size() - 1) {
                    txs += "\\$";
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("key", item.getKey());
        values.put("name", item.getPrefix());
        values.put("familyname", item.getFirstName());
        values.put("givenname", item.getMiddleName());
        values.put("middlename", item.getLastName());
        values.put("prefix", item.getSuffix());
        values.put("suffix", item.getCompany());
        // With no phones an empty string is stored, not null; the same holds for the other list
        // columns.
        values.put("phone", phones);
        values.put("groups", item.getTitle());
        values.put("web", item.getNote());
        values.put("addr", addresses);
        values.put("imlist", txs);
        values.put("email", emails);
        values.put("nickname", item.getBirthday());
        values.put("photoid", item.getAnniversary());
        values.put("organ", item.getGender());
        values.put("title", item.getRelationship());
        values.put("note", item.getSortKey());
        values.put("event", events);
        values.put("starred", item.getNickname());
        values.put("accountname", item.getPhotoPath());// 同步账户名称
        values.put("accounttype", item.getRingtone());// 同步账户类型
        values.put("aggmode", item.getAccountName());
		values.put("sourceid", item.getSipAddress());
		values.put("sync1", item.getDepartment());
		values.put("sync2", item.getJobTitle());
		values.put("sync3", item.getCustomLabel());
		values.put("sync4", item.getSourceKey());

        // This is the same item.getContactKey() value that saveItems2 uses to match existing rows.
        values.put("special_key", item.getContactKey());
        values.put("_size", item.getLastUpdated());
        values.put("photo_path", item.getPhoneticName());

        values.put("location", item.getLocation());
        values.put("_group", item.getDisplayName());

        values.put("backup_ignore", item.getBackupIgnore());
        values.put("backup_checked", item.getBackupChecked());

        values.put("restore_ignore", item.getRestoreIgnore());
        values.put("restore_checked", item.getRestoreChecked());

        values.put("_delete", item.getDelete());

        values.put("is_deleted", item.getIsDeleted());
        return values;

    }

    /**
     * Type 3 selects rows marked for deletion, 2 rows checked for restore, and 1 rows checked for
     * backup. filterSystem excludes rows whose is_deleted is 1, and only in the backup case. Any
     * other type leaves the selection empty. Results are sorted by the name column, which holds
     * the prefix.
     */
    @Override
    public List<ContactItem> queryChecked(
            int type, boolean filterSystem) {
        String selection = "";
        String orderBy = "name DESC";
        if (type == 3) {
            selection = "_delete = 1 ";
        } else if (type == 2) {
            selection = "restore_checked = 1 ";
        } else if (type == 1) {
            selection = "backup_checked = 1 ";
            if (filterSystem) {
                selection += " AND is_deleted != 1 ";
            }
        }
        return queryList(null, selection, null, orderBy);
    }

    @Override
    public List<ContactItem> queryByKeys(String[] keys) {
        if (keys == null || keys.length == 0) {
            return new ArrayList<ContactItem>();
        }
        String selection = inClause("key", keys);
        return queryList(null, selection, null, "name DESC");
    }

    /**
     * Queries the distinct _group values among rows with the given keys. Each key is quoted with
     * its single quotes doubled, and a null key becomes the text null via String.valueOf, e.g. one
     * key a'b yields key in ('a''b'). An empty array leaves the selection empty and returns 0
     * without a query.
     */
    public int countGroupsByKeys(String[] keys) {
        if (keys == null) {
            return 0;
        }
        String selection = "";
        for (String key : keys) {
            selection += "'" + String.valueOf(key).replace("'", "''") + "'" + ",";
        }

        String sql = "";

        if (selection.length() >= 2) {
            // Drops the trailing comma.
            selection = selection.substring(0, selection.length() - 1);
            sql = "select distinct _group from contacts where key in (" + selection + ")";
        } else {
            return 0;
        }
        return countRows(sql);
    }

    /**
     * Keys are processed in batches, so each IN list holds at most 500 keys. For example, 1200
     * keys run three queries of 500, 500 and 200, and the distinct groups they return are combined.
     */
    public int countGroupsByKeys(
            List<String> keys) {
        if (keys == null) {
            return 0;
        }
        List<String> subKeys = new ArrayList<String>();
        String selection = "";
        // Groups from every batch go into one set, so a group found in two batches is counted
        // once.
        Set<String> groups = new HashSet<String>();
        String sql = "";

        // 分批次查询
        for (String key : keys) {
            subKeys.add(key);
            selection += "'" + String.valueOf(key).replace("'", "''") + "'" + ",";

            // 达到500个时，立刻执行count
            if (subKeys.size() >= 500) {
                selection = selection.substring(0, selection.length() - 1);
                sql = "select distinct _group from contacts where key in (" + selection + ")";
                collectGroups(sql, groups);
                subKeys.clear();
                // Resetting the selection starts the next batch from an empty list.
                selection = "";
            }
        }
        // Sends the keys left after the last full batch; with an empty list nothing is queried and
        // the set stays empty, giving 0.
        if (subKeys.size() > 0) {
            if (selection.length() >= 2) {
                selection = selection.substring(0, selection.length() - 1);
                sql = "select distinct _group from contacts where key in (" + selection + ")";
                collectGroups(sql, groups);
                subKeys.clear();
            } else {
                return 0;
            }
        }
        return groups.size();
    }

    /**
     * Adds the first column of each result row to the set, so a NULL _group is added as null. A
     * failing query is ignored, so that batch's groups may be missing from the count, and the
     * cursor is closed in every case.
     */
    private void collectGroups(String sql, Set<String> groups) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                groups.add(cursor.getString(0));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Matches incoming items to stored rows by contact key, using the map from loadLocations. New
     * keys are inserted. For known keys the stored and incoming location values are ORed, e.g.
     * stored 1 and incoming 2 give 3, which updateFlag writes back. Rows already at 3, or equal to
     * the incoming value, are left unchanged.
     */
    public void saveItems2(
            Collection<ContactItem> items) {
        Map<String, Integer> map = loadLocations(true);
        SQLiteDatabase database = getDatabase();
        try {
            // All inserts and updates share one transaction: any exception skips
            // setTransactionSuccessful, so endTransaction rolls every change back.
            database.beginTransaction();

            for (ContactItem item : items) {
                if (!map.containsKey(item.getContactKey())) {
                    insertItem(item);
                } else {
                    // The map is not updated while looping, so each item is compared with the
                    // location stored before this call.
                    int location = map.get(item.getContactKey());
                    // location 按位合并，3 表示两端都有
                    if ((location == 3)
                            || (location == item.getLocation())) {
                        continue;
                    }

                    location |= item.getLocation();
                    updateFlag(item.getContactKey(), location, true);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            try {
                // Errors from ending the transaction are swallowed as well, so callers receive no
                // error.
                database.endTransaction();
            } catch (Exception e) {
            }
        }
    }
	
    /**
     * Copies each item's contact key into special_key of the row with the same key, with one
     * update per item and no transaction. The first exception stops the loop, and later items are
     * not updated.
     */
    public void updateSpecialKeys(
            Collection<ContactItem> items) {
        getDatabase();
        try {
            ContactItem item;
            for (Iterator<ContactItem> iterator = items.iterator(); iterator.hasNext();) {
                item = iterator.next();
                updateSpecialKey(item.getKey(), item.getContactKey());
            }
        } catch (Exception e) {
        }
    }

    protected void updateSpecialKey(String key,
                                    String item) {
        ContentValues values = new ContentValues();
        values.put("special_key", item);
        // Single quotes in the key are doubled so it stays a valid SQL string literal; a null key
        // becomes the text null.
        update(values, "key = '" + String.valueOf(key).replace("'", "''") + "'", null);
    }

	/**
	 * Type 1 totals rows checked for backup, dropping is_deleted rows when filter is set, and type
	 * 2 totals rows checked for restore; other types give 0 when hasSizeInfo is true. With size
	 * info the result is the summed _size plus getItemSize per row, e.g. 3 rows with _size 100,
	 * 200 and 300 give 3 × 1024 + 600 = 3672. Without size info it is countChecked(type) ×
	 * getItemSize. A failed query gives 0.
	 */
	public long getTotalSize(int type, boolean filter) {
		long size = 0;

		if(hasSizeInfo()){
			String sql = "";
			
			if(type == 1){
				sql = "select sum(_size), count(*) from " + tableName + " where backup_checked = 1";
				if(filter) {
					sql += " AND is_deleted != 1";
				}
			}
			
			if(type == 2){
				sql = "select sum(_size), count(*) from " + tableName + " where restore_checked = 1";
			}
			
			if(!TextUtils.isEmpty(sql)){
				Cursor cursor = null;
				try {
					cursor = getDatabase().rawQuery(sql, null);
					if(cursor != null){
						cursor.moveToFirst();
						int count = cursor.getInt(1);
						long recordSize = cursor.getLong(0);
                        //每项的ROW_SIZE
						long oneRowSize = getItemSize();
						size = count * oneRowSize + recordSize;
					}
				} catch (Exception e) {
					size = 0;
				} finally {
					if(cursor != null){
						cursor.close();
						cursor = null;
					}
				}
			}
		}
		else{
			int count = countChecked(type);
			try {
				size = count * getItemSize();
			} catch (Exception e) {
			}
		}
		
		return size;
	}
	
	@Override
	public int countPending(int type, boolean filterSystem){
		int total = 0;
		if (type == 1) {
			String sql = "select distinct _group from contacts"
					+ " where backup_checked = 1";
			if (filterSystem) {
				sql += " AND is_deleted != 1";
			}
			total += countRows(sql);
		}
		if (type == 2) {
			String sql = "select distinct _group from contacts"
					+ " where restore_checked = 1";
			total += countRows(sql);
		}
		return total;
	}
	
	@Override
	public int countLocation(int location) {
		// Matches the exact location value only, so asking for 1 or 2 does not include rows at 3.
		String sql = "select distinct _group from contacts where location = " + location;
		return countRows(sql);
	}

	@Override
    public int countRestorable() {
        // Locations 2 and 3 are the values with the 2 bit set, which saveItems2 produces by ORing.
        String sql = "select distinct _group from " + tableName +" where location in(2,3) ";
        return countRows(sql);
    }

	@Override
    public int countBackupable() {
        // Locations 1 and 3 are the values with the 1 bit set.
        String sql = "select distinct _group from " + tableName +" where location in(1,3) ";
        return countRows(sql);
    }	
	
	/**
	 * getTotalSize multiplies this by the count of checked rows.
	 */
	@Override
	public long getItemSize() {
		//一条记录的ROW大小统一设为1K
		return 1024;
	}
	
}
