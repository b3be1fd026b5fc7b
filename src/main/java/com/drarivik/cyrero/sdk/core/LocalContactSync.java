/*
 * Mirrors the device address book and the cloud contact list into the SDK's tables. countItems is
 * the entry point. The device scan pages through raw contacts in display-name order and fills each
 * page from the Data table. It then derives keys and sync states, writes a phone-number index and
 * the new contacts, and reconciles groups. The cloud scan asks BackupManager for contacts and
 * groups listed from the stored server time, and stores the new time only on success;
 * uploadCloudContacts and uploadCloudGroups write cloud items into the same tables.
 * rawContactIndex carries the cursor position between pages, so only one scan may run at a time on
 * an instance.
 */
package com.drarivik.cyrero.sdk.core;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.LongSparseArray;
import android.text.TextUtils;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.backup.DataType;
import com.drarivik.cyrero.sdk.core.db.ContactGroupTable;
import com.drarivik.cyrero.sdk.core.db.ContactsDb;
import com.drarivik.cyrero.sdk.core.db.PhoneNumberTable;
import com.drarivik.cyrero.sdk.core.db.item.AddressItem;
import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.core.db.item.EmailItem;
import com.drarivik.cyrero.sdk.core.db.item.PathKey;
import com.drarivik.cyrero.sdk.core.db.item.TripleKey;
import com.drarivik.cyrero.sdk.core.db.item.WebsiteItem;
import com.drarivik.cyrero.sdk.database.RecordDao;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.AttributeGroup;
import com.drarivik.cyrero.sdk.http.request.ItemInfo;
import com.drarivik.cyrero.sdk.http.request.RequestInfo;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.user.PhoneNumbers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalContactSync implements CallLogQuery {
    private final int batchSize = 100;

    final List<Attribute<ContactItem>> contactQueue = new ArrayList();
    final List<Attribute<BackupRecord>> groupQueue = new ArrayList();
    private Context context;
    protected ContactsDb contactDb;
    protected BackupManager syncHelper;
    protected ContactGroupTable groupDb;
    protected PhoneNumberTable contactIndexDb;
    /**
     * Maps a stored contact key to its state number and is read only by uploadCloudContacts, which
     * treats null like an empty map; for deletion entries, state 3 leads to a flag update and
     * state 2 to removal of the row.
     */
    Map<String, Integer> syncStateMap;

    /**
     * The tables and the BackupManager are all built on the one Context taken from SdkRegistry's
     * provider.
     */
    public LocalContactSync() throws PortingException {
        this.context = SdkRegistry.getContextProvider().getContext();
        this.contactDb = new ContactsDb(this.context);
        this.groupDb = new ContactGroupTable(this.context);
        this.syncHelper = new BackupManager(this.context);
        this.contactIndexDb = new PhoneNumberTable(this.context);
    }

    @Override
    public int countItems(int direction, boolean recheck) {
        int count = 0;
        if ((direction & 1) == 1) {
            Logger.info(LogModule.scan, "扫描本地联系人开始");
            count = scanLocalContacts();
            Logger.info(LogModule.scan, "扫描本地联系人完成");
        }
        if ((direction & 8) == 8) {
            Logger.info(LogModule.scan, "扫描云端联系人开始");
            count = scanCloudContacts();
            Logger.info(LogModule.scan, "扫描云端联系人完成");
        }
        return count;
    }

    private int scanCloudContacts() {
        // Groups are listed even when the contact listing fails; only the contact error code is
        // returned.
        int errorNo = syncCloudContacts();
        syncCloudGroups();
        return errorNo;
    }

    private int syncCloudContacts() {
        // When BackupManager reports no contact change, nothing is listed and 0, the success code
        // used below, is returned.
        if (!this.syncHelper.isContactChanged()) {
            Logger.info(LogModule.scan, "不需要更新云端联系人");
            return 0;
        }
        String fromTime = this.syncHelper.getServerTime(DataType.TYPE_CONTACT);
        AttributeGroup<ContactItem> outGroup = new AttributeGroup<>();
        SmsBatchListener batchListener = new SmsBatchListener(this);
        // The last stored server time is where the listing starts; outGroup receives the listing's
        // title, which becomes the new stored time below.
        int error = this.syncHelper.listContacts(fromTime, batchListener, outGroup);
        if (error != 0) {
            Logger.error(LogModule.scan, "获取云端数据失败, 错误码:" + error);
        } else {
            // Both calls run only on success and record the server time of the listing in
            // outGroup as the synced version, server time first and then local time.
            this.syncHelper.setServerTime(outGroup.getTitle(), DataType.TYPE_CONTACT);
            this.syncHelper.setLocalTime(outGroup.getTitle(), DataType.TYPE_CONTACT);
        }
        return error;
    }

    private void syncCloudGroups() {
        // Same flow as syncCloudContacts, but a failed listing is neither logged nor returned; the
        // stored times then stay unchanged, so the next scan starts from the same point.
        if (this.syncHelper.isGroupChanged()) {
            String fromTime = this.syncHelper.getServerTime(DataType.TYPE_GROUP);
            AttributeGroup<BackupRecord> outGroup = new AttributeGroup<>();
            ContactBatchListener batchListener = new ContactBatchListener(this);
            int error = this.syncHelper.listGroups(fromTime, batchListener, outGroup);
            if (error == 0) {
                this.syncHelper.setServerTime(outGroup.getTitle(), DataType.TYPE_GROUP);
                this.syncHelper.setLocalTime(outGroup.getTitle(), DataType.TYPE_GROUP);
            }
        }
    }

    private int scanLocalContacts() {
        // Contacts are written before groups, and the returned value counts contacts only.
        int count = writeLocalContacts();
        syncLocalGroups();
        return count;
    }

    private static long getLongColumn(Cursor cursor, String column) {
        // getColumnIndex returns -1 when the column is not in the cursor, so every column read
        // through this helper must be in the query's projection.
        return cursor.getLong(cursor.getColumnIndex(column));
    }

    /**
     * Collects every contact _id. If the query throws, or returns null so that moveToNext throws,
     * the trace is printed and the ids gathered so far, possibly none, are returned; an Error
     * closes the cursor and propagates.
     */
    private List<Long> queryContactIds(Context context) {
        List<Long> ids = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null);
            while (cursor.moveToNext()) {
                ids.add(Long.valueOf(getLongColumn(cursor, "_id")));
            }
            if (cursor != null) {
                cursor.close();
            }
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Error th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return ids;
    }

    private List<Long> queryRawContactIds(Context context) {
        List<Long> ids = new ArrayList();
        String[] projection = new String[]{"raw_contact_id"};
        Cursor cursor = null;
        try {
            // The Data table holds one row per data item, so a raw contact id appears once for
            // each phone, email or other row it owns, and raw contacts without data rows are
            // absent; exceptions here are dropped without a log.
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, null, null, null);
            while (cursor.moveToNext()) {
                ids.add(Long.valueOf(getLongColumn(cursor, "raw_contact_id")));
            }
            if (cursor != null) {
                cursor.close();
            }
            return ids;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Error th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return ids;
    }

    /**
     * Counts contacts by the cursor's row count; a null cursor or any Exception gives 0.
     */
    public static long countContacts(Context context) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null);
            long count = c != null ? c.getCount() : 0;
            if (c != null) {
                c.close();
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
                return 0;
            }
            return 0;
        } catch (Error th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
    }

    public static Set<Long> queryContactIdSet(Context context) {
        Set<Long> ids = new HashSet();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null);
            while (cursor.moveToNext()) {
                // Column 0 is _id, the only column in the projection.
                ids.add(Long.valueOf(cursor.getLong(0)));
            }
            if (cursor != null) {
                cursor.close();
            }
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Error th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return ids;
    }

    /**
     * Number of raw-contact rows read so far in the current scan, kept between loadRawContacts
     * calls so the next page resumes after them; -1 means no page has been read yet.
     */
    private int rawContactIndex = -1;

    /**
     * Returns one page of raw contacts keyed by raw id, keeping only rows whose contact id is in
     * contacts and whose raw id is in rawContacts. Each call re-queries the non-deleted raw
     * contacts in display-name order and skips the rows already read, using rawContactIndex. An
     * empty map means no matching row remains, or one of the id lists was null or empty;
     * writeLocalContacts stops on it.
     */
    public LongSparseArray<ContactItem> loadRawContacts(Context context, List<Long> contacts, List<Long> rawContacts) {
        Cursor cursor = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }
        LongSparseArray<ContactItem> unitContactMap = new LongSparseArray<>();
        if (contacts == null || contacts.size() == 0 || rawContacts == null || rawContacts.size() == 0) {
            return unitContactMap;
        }
        String[] projection = new String[]{"contact_id", "_id", "account_name", "account_type", "aggregation_mode", "starred", "sourceid", "sync1", "sync2", "sync3", "sync4", "display_name"};
        try {
            boolean nameChecked = false;
            boolean batchDone = false;
            // Pre-increment for the resume step below: on the first call -1 becomes 0 and nothing
            // is skipped; on later calls a count n of rows already read briefly becomes n+1.
            this.rawContactIndex++;
            String sortOrder = "display_name";
            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, "deleted=0", null, "display_name");
            // Undoes the pre-increment and puts the cursor on 0-based position n-1, the last row
            // already read, so the first moveToNext lands on the first unread row. Example: after
            // 800 rows, 801 turns back into 800, the cursor sits on position 799 and reading
            // starts at position 800. When every row was read before, moveToNext fails at once and
            // an empty map is returned.
            if (this.rawContactIndex > 0) {
                this.rawContactIndex--;
                cursor.moveToPosition(this.rawContactIndex - 1);
            }
            long unitId = 0;
            while (cursor.moveToNext()) {
                try {
                    // Counted for every row, matching or not, and before anything below can throw,
                    // so the count always equals the 0-based cursor position plus one.
                    this.rawContactIndex++;
                    unitId = getLongColumn(cursor, "contact_id");
                    // List.contains scans the whole list, so each row costs time in proportion to
                    // the sizes of the two id lists.
                    if (contacts.contains(Long.valueOf(unitId))) {
                        long rawContactId = getLongColumn(cursor, "_id");
                        if (rawContacts.contains(Long.valueOf(rawContactId))) {
                            ContactItem item = new ContactItem();
                            // The raw-contact columns go into the item fields exactly as paired
                            // here: aggregation_mode lands in accountName, which
                            // markContactsSyncState parses as a number, and contact_id lands in
                            // extraSize, by which collectDuplicateContactIds groups raw contacts.
                            item.setContactId(rawContactId);
                            item.setNickname(getStringColumn(cursor, "starred"));
                            item.setPhotoPath(getStringColumn(cursor, "account_name"));
                            item.setRingtone(getStringColumn(cursor, "account_type"));
                            item.setAccountName(getStringColumn(cursor, "aggregation_mode"));
                            item.setSipAddress(getStringColumn(cursor, "sourceid"));
                            item.setDepartment(getStringColumn(cursor, "sync1"));
                            item.setJobTitle(getStringColumn(cursor, "sync2"));
                            item.setCustomLabel(getStringColumn(cursor, "sync3"));
                            item.setSourceKey(getStringColumn(cursor, "sync4"));
                            item.setExtraSize(unitId);
                            unitContactMap.put(rawContactId, item);
                            // Rows are read in batches of about 800; a batch only ends between two different display names
                            if ((this.rawContactIndex > 0 && this.rawContactIndex % 800 == 0) || nameChecked) {
                                // The check runs only on rows that pass both id filters, so a
                                // filtered-out 800th row delays it to the next matching multiple
                                // of 800; once set, nameChecked keeps the name test running on
                                // every later matching row of this page.
                                nameChecked = true;
                                String sortName = getStringColumn(cursor, sortOrder);
                                // An empty display name closes the page at once.
                                if (TextUtils.isEmpty(sortName)) {
                                    batchDone = true;
                                } else if (cursor.moveToNext()) {
                                    if (sortName.equals(getStringColumn(cursor, sortOrder))) {
                                        batchDone = false;
                                        cursor.moveToPrevious();
                                    } else {
                                        batchDone = true;
                                    }
                                } else {
                                    break;
                                }
                            }
                            if (batchDone) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(LogModule.scan, "获取联系人RawContactMap子项详细信息异常, 异常信息:" + (e != null ? e.getMessage() : ""));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return unitContactMap;
        } catch (Exception e2) {
            Logger.error(LogModule.scan, "获取联系人RawContactMap信息异常, 异常信息:" + (e2 != null ? e2.getMessage() : ""));
            if (cursor != null) {
                cursor.close();
            }
        } catch (Error th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return unitContactMap;
    }

    /**
     * Fills the items in contactMap from the Data table with one query limited to their raw ids,
     * handing each row to parseContactData for the item with that raw id. A null or empty map is
     * left as it is, which also keeps an empty in-list out of the selection.
     */
    public static void loadContactData(Context context, LongSparseArray<ContactItem> contactMap) {
        if (contactMap != null && contactMap.size() != 0) {
            String[] projection = new String[]{"raw_contact_id", "data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data14", "data15", "mimetype"};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, buildRawIdSelection(contactMap), null, null);
                int rawContactIdIndex = cursor.getColumnIndex("raw_contact_id");
                while (cursor.moveToNext()) {
                    try {
                        // LongSparseArray.get returns null for an unknown key, hence the check
                        // before parsing.
                        ContactItem item = contactMap.get(cursor.getLong(rawContactIdIndex));
                        if (item != null) {
                            parseContactData(context, cursor, item);
                        }
                    } catch (Exception e) {
                        Logger.error(LogModule.scan, "联系人获取Datas子项信息异常, 异常信息:" + (e != null ? e.getMessage() : ""));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e2) {
                Logger.error(LogModule.scan, "联系人获取Datas的信息时异常, 异常信息:" + (e2 != null ? e2.getMessage() : ""));
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Error th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    }

    /**
     * Builds the selection from the map's keys in ascending order; the keys are numbers, so no
     * quoting or selection arguments are needed. Example: keys 5 and 9 give raw_contact_id in
     * (5,9). The map must not be empty.
     */
    private static String buildRawIdSelection(LongSparseArray<ContactItem> contactMap) {
        StringBuilder selection = new StringBuilder();
        selection.append("raw_contact_id").append(" in (");
        int dataSize = contactMap.size();
        for (int index = 0; index < dataSize; index++) {
            selection.append(contactMap.keyAt(index));
            if (index != dataSize - 1) {
                selection.append(",");
            }
        }
        selection.append(")");
        return selection.toString();
    }

    /**
     * Returns every raw id whose contact id, kept in extraSize, is shared with another raw contact
     * in the same map. Example: raw 10 and 11 with contact 4 and raw 12 with contact 7 give {10,
     * 11}. Raw contacts of one contact that fall into different pages are never compared.
     */
    private static Set<Long> collectDuplicateContactIds(LongSparseArray<ContactItem> contactMap) {
        Set<Long> duplicates = new HashSet();
        if (contactMap == null || contactMap.size() == 0) {
            return duplicates;
        }
        LongSparseArray<List<Long>> groupPhones = new LongSparseArray<>();
        int mapSize = contactMap.size();
        for (int index = 0; index < mapSize; index++) {
            long rawId = contactMap.keyAt(index);
            long nameHash = contactMap.get(rawId).getExtraSize();
            // An existing list is reused and put back under the same key, so all raw ids of one
            // contact gather in one list.
            List<Long> rawIds = groupPhones.indexOfKey(nameHash) >= 0 ? groupPhones.get(nameHash) : new ArrayList<Long>();
            rawIds.add(Long.valueOf(rawId));
            groupPhones.put(nameHash, rawIds);
        }
        for (int index = 0; index < groupPhones.size(); index++) {
            long key = groupPhones.keyAt(index);
            List<Long> rawIds = groupPhones.get(key);
            if (rawIds.size() > 1) {
                duplicates.addAll(rawIds);
            }
        }
        groupPhones.clear();
        return duplicates;
    }

    public static void markContactsSyncState(LongSparseArray<ContactItem> contactMap) {
        Set<Long> duplicates = collectDuplicateContactIds(contactMap);
        int mapSize = contactMap.size();
        for (int index = 0; index < mapSize; index++) {
            long rawId = contactMap.keyAt(index);
            ContactItem item = contactMap.get(rawId);
            // Integer.valueOf throws NumberFormatException for null as well as for non-numeric
            // text, so both keep the default 3.
            int syncState = 3;
            try {
                syncState = Integer.valueOf(item.getAccountName()).intValue();
            } catch (NumberFormatException e) {
                // a non-numeric value is treated as 3
            }
            // Values other than 3 are replaced: "0" when the raw contact shares its contact with
            // another raw contact in this page, "2" otherwise. Example: with the duplicates {10,
            // 11} and a parsed value of 0, raw 10 and 11 get "0" and raw 12 gets "2"; an
            // unparsable value stays as it was.
            if (syncState != 3) {
                item.setAccountName(String.valueOf(duplicates.contains(Long.valueOf(rawId)) ? 0 : 2));
            }
        }
        duplicates.clear();
    }

    /**
     * Moves the photo file whose path parseContactData left in phoneticName to the path
     * getPhotoFilePath gives for the contact, then stores that path. If the target already exists,
     * the source is deleted and the existing file is kept. The new path is stored even when
     * renameTo returns false, and exceptions are ignored. Contacts without a photo path are left
     * untouched.
     */
    private void saveContactPhoto(ContactItem contact) {
        String photoPath = contact.getPhoneticName();
        if (!TextUtils.isEmpty(photoPath)) {
            try {
                File f = new File(photoPath);
                String filePath = ContactRestorer.getPhotoFilePath(this.context, contact);
                File newFile = new File(filePath);
                if (newFile.exists()) {
                    f.delete();
                } else {
                    f.renameTo(newFile);
                }
                contact.setPhoneticName(filePath);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs the device scan page by page: it loads raw contacts, their data rows and states, then
     * computes keys, writes the phone index and saves new contacts. localKeys starts as every key
     * already stored, each key seen on the device is removed from it, and what remains at the end
     * goes to unmarkBackup. Returns the number of distinct keys seen per page, including ones
     * already stored.
     */
    private int writeLocalContacts() {
        int count = 0;
        LongSparseArray<ContactItem> unitContactMap = null;
        List<Long> contacts = queryContactIds(this.context);
        List<Long> rawContacts = queryRawContactIds(this.context);
        // Without this reset, a second scan on the same instance would resume after the last row
        // of the previous scan and find nothing.
        this.rawContactIndex = -1;
        Set<String> localKeys = new HashSet();
        this.contactDb.collectLocalKeys(localKeys);
        Map<String, ContactItem> contactMap = new HashMap();
        Map<String, String> contactIndexMap = new HashMap();
        Map<String, String> contactPhotoMap = new HashMap();
        do {
            if (unitContactMap != null) {
                unitContactMap.clear();
            }
            unitContactMap = loadRawContacts(this.context, contacts, rawContacts);
            loadContactData(this.context, unitContactMap);
            // Order matters: the data query needs the page's raw ids, and the state marking reads
            // accountName and extraSize as filled by loadRawContacts.
            markContactsSyncState(unitContactMap);
            int mapSize = unitContactMap.size();
            for (int index = 0; index < mapSize; index++) {
                ContactItem contact = unitContactMap.get(unitContactMap.keyAt(index));
                contact.setLocation(RecordDao.LOCATION_LOCAL);
                // contactKey and key are computed before displayName is overwritten with the
                // digest built with true; each item then enters contactMap under its key, so two
                // contacts with the same key in one page keep only the later one.
                contact.setContactKey(ContactRestorer.buildContactDigest(contact, false));
                contact.setBackupChecked(1);
                contact.setKey(ContactRestorer.buildContactKey(contact));
                contact.setDisplayName(ContactRestorer.buildContactDigest(contact, true));
                contactMap.put(contact.getKey(), contact);
                // The photo is moved only after setKey, since the target path is named by the key,
                // as noted in uploadCloudContacts.
                saveContactPhoto(contact);
                if (contact.getPhones() != null) {
                    for (TripleKey phone : contact.getPhones()) {
                        if (!TextUtils.isEmpty(phone.getName())) {
                            String phoneKey = PhoneNumbers.toMinMatch(phone.getName());
                            String prefix = contact.getPrefix();
                            // Index entry keyed by the min-match form of the number. The value is
                            // the contact's prefix (data1 of its name row), or the raw number when
                            // the prefix is empty. A later contact with the same number overwrites
                            // the earlier one.
                            contactIndexMap.put(phoneKey, TextUtils.isEmpty(prefix) ? phone.getName() : prefix);
                            // The photo entry uses the path saveContactPhoto has just stored, so
                            // it points at the moved file.
                            if (!TextUtils.isEmpty(contact.getPhoneticName())) {
                                contactPhotoMap.put(phoneKey, contact.getPhoneticName());
                            }
                        }
                    }
                }
            }
            // Each page writes its index entries at once and the maps are cleared, so memory use
            // stays bounded by one page.
            this.contactIndexDb.saveAll(contactIndexMap, contactPhotoMap, false);
            contactIndexMap.clear();
            contactPhotoMap.clear();
            // Counted before removeAndSaveContacts drops keys that are already stored, so the
            // total includes them. Example: a page of 120 keys, 100 of them already stored, adds
            // 120 while only 20 are saved.
            count += contactMap.size();
            removeAndSaveContacts(localKeys, contactMap);
            contactMap.clear();
            if (unitContactMap == null) {
                break;
            }
        } while (unitContactMap.size() > 0);
        Logger.info(LogModule.scan, "获取到本地联系人个数:" + count);
        if (unitContactMap != null) {
            unitContactMap.clear();
        }
        contacts.clear();
        rawContacts.clear();
        // Keys still in localKeys were not found on the device in any page.
        if (localKeys.size() > 0) {
            this.contactDb.unmarkBackup(localKeys);
            localKeys.clear();
        }
        return count;
    }

    /**
     * Drops every batch entry whose key is already stored and removes that key from
     * allContactKeys, so it is not unmarked later, then writes the rest. The batch is cleared in
     * all cases. An exception is logged, and keys removed before it stay removed.
     */
    private void removeAndSaveContacts(Set<String> allContactKeys, Map<String, ContactItem> contactMap) {
        try {
            Iterator<Map.Entry<String, ContactItem>> iterator = contactMap.entrySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next().getKey();
                if (allContactKeys.contains(key)) {
                    allContactKeys.remove(key);
                    iterator.remove();
                }
            }
            if (contactMap.size() > 0) {
                if (ContactRestorer.isBackupSupported()) {
                    this.contactDb.saveItems2(contactMap.values());
                } else {
                    this.contactDb.saveAll(contactMap.values());
                }
            }
        } catch (Exception e) {
            Logger.error(LogModule.scan, "写入本地联系人信息异常, 异常信息:" + (e != null ? e.getMessage() : ""));
        } finally {
            contactMap.clear();
        }
    }

    /**
     * Groups column whose value becomes the record's group notes.
     */
    private static final String PAYLOAD_INFO = "notes";

    /**
     * Reconciles device groups with groupDb in the same way as contacts: new keys are upserted,
     * keys found in both are left alone, and stored keys missing from the device keep only their
     * cloud copy (unmarkBackup).
     */
    private void syncLocalGroups() {
        Map<String, BackupRecord> tmpMap = new HashMap();
        Cursor cursor = null;
        try {
            // A null projection returns every column of the groups table, and the column reads
            // below need them.
            cursor = this.context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                // With no cursor the method returns before reconciliation, so no stored group is
                // unmarked.
                return;
            }
            while (cursor.moveToNext()) {
                try {
                    String name = cursor.getString(cursor.getColumnIndex("title"));
                    // The row's _id is stored as the record's title, and its title column, empty
                    // when null, as the owner.
                    String title = cursor.getString(cursor.getColumnIndex("_id"));
                    if (name == null) {
                        name = "";
                    }
                    BackupRecord item = new BackupRecord();
                    item.setTitle(title);
                    item.setOwner(name);
                    item.setGroupNotes(getStringColumn(cursor, PAYLOAD_INFO));
                    item.setHash(getStringColumn(cursor, "system_id"));
                    item.setGroupVisible(getIntColumn(cursor, "group_visible"));
                    item.setCount(getIntColumn(cursor, "should_sync"));
                    item.setMd5(getStringColumn(cursor, "account_name"));
                    item.setUrl(getStringColumn(cursor, "account_type"));
                    item.setTime(getStringColumn(cursor, "sourceid"));
                    item.setTag(getStringColumn(cursor, "sync1"));
                    item.setLabel(getStringColumn(cursor, "sync2"));
                    item.setNote(getStringColumn(cursor, "sync3"));
                    item.setExtra(getStringColumn(cursor, "sync4"));
                    // The key is a digest of the filled record; device groups with equal digests
                    // share one tmpMap entry, and the later row wins.
                    item.setKey(ContactRestorer.buildItemDigest(item));
                    item.setLocation(RecordDao.LOCATION_LOCAL);
                    tmpMap.put(item.getKey(), item);
                } catch (Exception e) {
                    String description = e != null ? e.getMessage() : "";
                    Logger.error(LogModule.scan, "获取联系人分组子项信息异常, 异常信息:" + description);
                }
            }
        } catch (Exception e3) {
            String description = e3 != null ? e3.getMessage() : "";
            Logger.error(LogModule.scan, "获取联系人分组信息异常, 异常信息:" + description);
            return;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (IllegalStateException e2) {
                }
            }
        }
        // This runs only after the query completed. Every stored key that tmpMap lacks is then
        // unmarked.
        try {
            List<String> deleteKeys = new ArrayList();
            List<String> allKeys = new ArrayList();
            this.groupDb.collectLocalKeys(allKeys);
            for (String key : allKeys) {
                // Keys found on both sides are removed from tmpMap, so saveAll below writes only
                // groups new to the table.
                if (tmpMap.containsKey(key)) {
                    tmpMap.remove(key);
                } else {
                    deleteKeys.add(key);
                }
            }
            if (tmpMap.size() > 0) {
                this.groupDb.saveAll(tmpMap.values());
                tmpMap.clear();
            }
            if (deleteKeys.size() > 0) {
                this.groupDb.unmarkBackup(deleteKeys);
                deleteKeys.clear();
            }
            allKeys.clear();
        } catch (Exception e4) {
            String errorMsg = e4 != null ? e4.getMessage() : "";
            Logger.error(LogModule.scan, "写入本地联系人分组信息异常, 异常信息:" + errorMsg);
        }
    }

    /**
     * Copies one Data row into unitContact according to its mimetype, each column going to the
     * field paired here. Single-value kinds overwrite their field, so the last row of that kind
     * wins: name parts, group membership, note, organization, nickname and website. Phones,
     * emails, IM entries, addresses and events are appended. Null columns are skipped. Any
     * exception, including one from a null mimetype, is logged and the row is ignored.
     */
    private static void parseContactData(Context context, Cursor cursor, ContactItem unitContact) {
        try {
            String mimeType = getStringColumn(cursor, "mimetype");
            if (mimeType.equals("vnd.android.cursor.item/name")) {
                String firstNames = getStringColumn(cursor, "data3");
                if (firstNames != null) {
                    unitContact.setFirstName(firstNames);
                }
                String middleName = getStringColumn(cursor, "data2");
                if (middleName != null) {
                    unitContact.setMiddleName(middleName);
                }
                // data1 of the name row becomes the prefix, which serves as the phone-index value
                // in writeLocalContacts and uploadCloudContacts.
                String prefix = getStringColumn(cursor, "data1");
                if (prefix != null) {
                    unitContact.setPrefix(prefix);
                }
                String suffix = getStringColumn(cursor, "data4");
                if (suffix != null) {
                    unitContact.setSuffix(suffix);
                }
                String lastName = getStringColumn(cursor, "data5");
                if (lastName != null) {
                    unitContact.setLastName(lastName);
                }
                String company = getStringColumn(cursor, "data6");
                if (company != null) {
                    unitContact.setCompany(company);
                }
            } else if (mimeType.equals("vnd.android.cursor.item/phone_v2")) {
                String phone = getStringColumn(cursor, "data1");
                if (phone != null) {
                    TripleKey triple = new TripleKey();
                    // Spaces and commas are stripped before the number is stored, so "12 34,56"
                    // becomes "123456"; the index key is later derived from this form.
                    triple.setName(phone.replace(" ", "").replace(",", ""));
                    String phoneType = getStringColumn(cursor, "data2");
                    if (phoneType != null) {
                        triple.setOwner(phoneType);
                    }
                    String customType = getStringColumn(cursor, "data3");
                    if (customType != null) {
                        triple.setExtra(customType);
                    }
                    if (!triple.isEmpty()) {
                        unitContact.addPhone(triple);
                    }
                }
            } else if (mimeType.equals("vnd.android.cursor.item/email_v2")) {
                // Emails are read only from API level 11 on; older devices yield none.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    String address = getStringColumn(cursor, "data1");
                    if (address != null) {
                        EmailItem emailItem = new EmailItem();
                        emailItem.setAddress(address);
                        String label = getStringColumn(cursor, "data2");
                        if (label != null) {
                            emailItem.setLabel(label);
                        }
                        String type = getStringColumn(cursor, "data3");
                        if (type != null) {
                            emailItem.setType(type);
                        }
                        if (!emailItem.isBlank()) {
                            unitContact.addEmail(emailItem);
                        }
                    }
                }
            } else if (mimeType.equals("vnd.android.cursor.item/im")) {
                String service = getStringColumn(cursor, "data1");
                if (service != null) {
                    PathKey pathKey = new PathKey();
                    pathKey.setSource(service);
                    String account = getStringColumn(cursor, "data2");
                    if (account != null) {
                        pathKey.setTarget(account);
                    }
                    String protocol = getStringColumn(cursor, "data5");
                    if (protocol != null && !TextUtils.isEmpty(protocol)) {
                        pathKey.setParent(protocol);
                    } else if (!TextUtils.isEmpty(pathKey.getParent())) {
                        pathKey.setParent(String.valueOf(0));
                    }
                    String customProtocol = getStringColumn(cursor, "data6");
                    if (customProtocol != null) {
                        pathKey.setSuffix(customProtocol);
                    }
                    if (!pathKey.isEmpty()) {
                        unitContact.addEvent(pathKey);
                    }
                }
            } else if (mimeType.equals("vnd.android.cursor.item/postal-address_v2")) {
                String street = getStringColumn(cursor, "data1");
                if (street != null) {
                    AddressItem addressItem = new AddressItem();
                    addressItem.setStreet(street);
                    String label = getStringColumn(cursor, "data2");
                    if (label != null) {
                        addressItem.setLabel(label);
                    }
                    String pobox = getStringColumn(cursor, "data3");
                    if (pobox != null) {
                        addressItem.setFormattedAddress(pobox);
                    }
                    String city = getStringColumn(cursor, "data4");
                    if (city != null) {
                        addressItem.setCity(city);
                    }
                    String region = getStringColumn(cursor, "data5");
                    if (region != null) {
                        addressItem.setRegion(region);
                    }
                    String postcode = getStringColumn(cursor, "data6");
                    if (postcode != null) {
                        addressItem.setPostalCode(postcode);
                    }
                    String formattedAddress = getStringColumn(cursor, "data7");
                    if (formattedAddress != null) {
                        addressItem.setCountry(formattedAddress);
                    }
                    String country = getStringColumn(cursor, "data8");
                    if (country != null) {
                        addressItem.setPoBox(country);
                    }
                    String township = getStringColumn(cursor, "data9");
                    if (township != null) {
                        addressItem.setNeighborhood(township);
                    }
                    String streetName = getStringColumn(cursor, "data10");
                    if (streetName != null) {
                        addressItem.setDistrict(streetName);
                    }
                    if (!addressItem.isBlank()) {
                        unitContact.addAddress(addressItem);
                    }
                }
            } else if (mimeType.equals("vnd.android.cursor.item/group_membership")) {
                String title = getStringColumn(cursor, "data1");
                if (title != null) {
                    unitContact.setTitle(title);
                }
            } else if (mimeType.equals("vnd.android.cursor.item/note")) {
                String note = getStringColumn(cursor, "data1");
                if (note != null) {
                    unitContact.setSortKey(note);
                }
            } else if (mimeType.equals("vnd.android.cursor.item/organization")) {
                String gender = getStringColumn(cursor, "data1");
                if (gender != null) {
                    unitContact.setGender(gender);
                }
                String phoneLabel = getStringColumn(cursor, "data4");
                if (phoneLabel != null) {
                    unitContact.setRelationship(phoneLabel);
                }
            } else if (mimeType.equals("vnd.android.cursor.item/nickname")) {
                String birthday = getStringColumn(cursor, "data1");
                if (birthday != null) {
                    unitContact.setBirthday(birthday);
                }
            } else if (mimeType.equals("vnd.android.cursor.item/photo")) {
                // data14 is read from API level 14 on and kept in anniversary, where
                // saveContactPhotoData decides by it whether to call savePhotoFile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    String version = getStringColumn(cursor, "data14");
                    if (version != null) {
                        unitContact.setAnniversary(version);
                    }
                }
                // Runs for every photo row, with the data15 blob possibly null.
                saveContactPhotoData(context, unitContact, getBlobColumn(cursor, "data15"));
            } else if (mimeType.equals("vnd.android.cursor.item/website")) {
                String url = getStringColumn(cursor, "data1");
                if (url != null) {
                    unitContact.setNote(url);
                }
            } else if (mimeType.equals("vnd.android.cursor.item/contact_event")) {
                String link = getStringColumn(cursor, "data1");
                if (link != null) {
                    WebsiteItem item = new WebsiteItem();
                    item.setUrl(link);
                    String event = getStringColumn(cursor, "data2");
                    if (event != null) {
                        item.setLabel(event);
                    }
                    if (!item.isBlank()) {
                        unitContact.addWebsite(item);
                    }
                }
            }
        } catch (Exception e) {
            String description = "";
            if (e != null) {
                description = e.getMessage();
            }
            Logger.error(LogModule.scan, "获取联系人字段data1-data15的数据异常，异常信息:" + description);
        }
    }

    /**
     * Produces a temporary photo file for the contact and records it. When anniversary is neither
     * empty nor "0" and no file exists yet, savePhotoFile is asked to write one. If the file is
     * still missing, a non-empty data15 blob is written instead, and anniversary becomes the
     * Long.MAX_VALUE string, the value uploadCloudContacts sets for an existing photo. If the file
     * exists at the end, its size goes to lastUpdated and its path to phoneticName, for
     * saveContactPhoto to move.
     */
    private static void saveContactPhotoData(Context context, ContactItem unitContact, byte[] photo) {
        String path = ContactRestorer.getTempPhotoPath(context, unitContact);
        File photoFile = new File(path);
        if (!(unitContact.getAnniversary() == null || TextUtils.isEmpty(unitContact.getAnniversary()) || unitContact.getAnniversary().equals("0") || photoFile.exists())) {
            ContactRestorer.savePhotoFile(context, path, unitContact.getAnniversary(), unitContact.getContactId());
        }
        // exists() asks the file system each time, so this check sees a file written by
        // savePhotoFile just above.
        if (!photoFile.exists() && photo != null && photo.length > 0 && writeBytesToFile(photo, path)) {
            unitContact.setAnniversary(String.valueOf(Long.MAX_VALUE));
        }
        if (photoFile.exists()) {
            unitContact.setLastUpdated(photoFile.length());
            unitContact.setPhoneticName(path);
        }
    }

    private static byte[] getBlobColumn(Cursor cursor, String column) {
        return cursor.getBlob(cursor.getColumnIndex(column));
    }

    private int getIntColumn(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    /**
     * getString returns null for a SQL NULL value, which the callers test for before using a
     * column.
     */
    private static String getStringColumn(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    /**
     * Writes the bytes to toPath, replacing any existing file, and returns true once write returns
     * without an exception. The stream is closed on every path, and an IOException from close is
     * printed without changing the result. A path inside a missing directory makes
     * FileOutputStream throw, which gives false.
     */
    private static boolean writeBytesToFile(byte[] bytes, String toPath) {
        boolean success = false;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            FileOutputStream outputStream = new FileOutputStream(new File(toPath));
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(bytes);
            success = true;
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Error th) {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            throw th;
        }
        return success;
    }

    /**
     * Writes one list of cloud contacts into the local tables. Rank 1 entries act on stored rows
     * by key: state 3 in syncStateMap queues flag 1, state 2 queues a delete, and anything else is
     * ignored. Other entries are marked as server copies and keyed, and they get a downloaded
     * photo when they have an id. Each is then inserted when syncStateMap lacks it, or else queued
     * for a flag from the state mask. The writes follow the loop: phone index, inserts, flags,
     * then deletes, and the caller's list is emptied.
     */
    void uploadCloudContacts(List<Attribute<ContactItem>> itemList) {
        List<String> deleteKeys = new ArrayList();
        List<String> displayNames = new ArrayList();
        List<ContactItem> items = new ArrayList();
        List<String> conventionState = new ArrayList();
        List<String> serverLatestState = new ArrayList();
        List<String> currentLatestState = new ArrayList();
        Logger.info(LogModule.scan, "获取到云端联系人个数:" + itemList.size());
        Map<String, String> contactMap = new HashMap();
        Map<String, String> contactPhotoMap = new HashMap();
        for (Attribute<ContactItem> tmpItem : itemList) {
            String id = tmpItem.getKey();
            if (tmpItem.getRank() == 1) {
                if (this.syncStateMap != null && this.syncStateMap.containsKey(tmpItem.getValue().getKey())) {
                    int localState = this.syncStateMap.get(tmpItem.getValue().getKey()).intValue();
                    if (localState == 3) {
                        conventionState.add(tmpItem.getValue().getKey());
                    } else if (localState == 2) {
                        deleteKeys.add(tmpItem.getValue().getKey());
                    }
                }
            } else {
                ContactItem tmpContact = tmpItem.getValue();
                // The earlier photo path is cleared, so phoneticName is set only when the photo
                // file below exists.
                tmpContact.setPhoneticName("");
                tmpContact.setRestoreChecked(1);
                tmpContact.setDisplayName(ContactRestorer.buildContactDigest(tmpContact, true));
                tmpContact.setLocation(RecordDao.LOCATION_SERVER);
                displayNames.add(tmpContact.getDisplayName());
                // Set first: the photo path below is named by this key, as restoreAvatars reads it.
                tmpContact.setKey(ContactRestorer.buildContactKey(tmpContact));
                // Without an id no photo is looked up, and phoneticName stays empty.
                if (id != null) {
                    String filePath = ContactRestorer.getPhotoFilePath(this.context, tmpContact);
                    File f = new File(filePath);
                    if (!f.exists()) {
                        // A missing photo is fetched by id when status2 is 0, otherwise by id and
                        // decrypted with the secure key of the photo URL request its upload was
                        // encrypted with. It is skipped when that request fails.
                        if (tmpContact.getStatus2() == 0) {
                            int errorNo = this.syncHelper.uploadRecord(id, filePath);
                            if (errorNo != 0) {
                                Logger.error(LogModule.scan, "下载云端联系人头像失败, 错误码:" + errorNo);
                            }
                        } else {
                            RequestInfo keys = new RequestInfo();
                            if (this.syncHelper.applyPhotoUrls(Collections.singletonMap(tmpContact.getKey(), tmpContact.getLastUpdated()), keys) == 0) {
                                this.syncHelper.uploadRecordWithKey(id, keys.getUrl(), filePath);
                            }
                        }
                    }
                    // The file may be one left from an earlier sync or one just downloaded; an
                    // empty file is not used.
                    if (f.exists() && f.length() > 0) {
                        tmpContact.setAnniversary(String.valueOf(Long.MAX_VALUE));
                        tmpContact.setLastUpdated(f.length());
                        tmpContact.setPhoneticName(filePath);
                    }
                }
                // The lookup key into syncStateMap is the display-name digest when backup is
                // supported, otherwise the contact key.
                String currentKey = ContactRestorer.isBackupSupported() ? tmpContact.getDisplayName() : tmpContact.getKey();
                if (this.syncStateMap == null || !this.syncStateMap.containsKey(currentKey)) {
                    items.add(tmpContact);
                } else {
                    int localState = this.syncStateMap.get(currentKey).intValue();
                    // State 3, or a state equal to the location, leaves the row alone. Otherwise
                    // the mask is the bitwise OR of state and location: 3 queues the key for flag
                    // 3, 2 queues it for flag 2, and any other value queues nothing. Example: a
                    // state of 1 OR-ed with a location of 2 gives 3.
                    if (!(localState == 3 || localState == tmpContact.getLocation())) {
                        int mask = localState | tmpContact.getLocation();
                        if (mask == 3) {
                            currentLatestState.add(currentKey);
                        } else if (mask == 2) {
                            serverLatestState.add(currentKey);
                        }
                    }
                }
                // Cloud contacts feed the phone index by the same rule as the device scan.
                if (tmpContact.getPhones() != null) {
                    for (TripleKey triple : tmpContact.getPhones()) {
                        if (!TextUtils.isEmpty(triple.getName())) {
                            String phoneKey = PhoneNumbers.toMinMatch(triple.getName());
                            String prefix = tmpContact.getPrefix();
                            contactMap.put(phoneKey, TextUtils.isEmpty(prefix) ? triple.getName() : prefix);
                            if (!TextUtils.isEmpty(tmpContact.getPhoneticName())) {
                                contactPhotoMap.put(phoneKey, tmpContact.getPhoneticName());
                            }
                        }
                    }
                }
            }
        }
        itemList.clear();
        // The last argument is true here and false in writeLocalContacts; that is the only
        // difference between the two index writes.
        this.contactIndexDb.saveAll(contactMap, contactPhotoMap, true);
        contactMap.clear();
        contactPhotoMap.clear();
        if (items.size() > 0) {
            this.contactDb.insertAll(items);
            items.clear();
        }
        // Both branches run the same three updates in the same order and differ only in the last
        // argument, which equals isBackupSupported().
        if (ContactRestorer.isBackupSupported()) {
            if (conventionState.size() > 0) {
                this.contactDb.updateFlags(conventionState, 1, true);
                conventionState.clear();
            }
            if (serverLatestState.size() > 0) {
                this.contactDb.updateFlags(serverLatestState, 2, true);
                serverLatestState.clear();
            }
            if (currentLatestState.size() > 0) {
                this.contactDb.updateFlags(currentLatestState, 3, true);
                currentLatestState.clear();
            }
        } else {
            if (conventionState.size() > 0) {
                this.contactDb.updateFlags(conventionState, 1, false);
                conventionState.clear();
            }
            if (serverLatestState.size() > 0) {
                this.contactDb.updateFlags(serverLatestState, 2, false);
                serverLatestState.clear();
            }
            if (currentLatestState.size() > 0) {
                this.contactDb.updateFlags(currentLatestState, 3, false);
                currentLatestState.clear();
            }
        }
        if (deleteKeys.size() > 0) {
            this.contactDb.deleteByKeys(deleteKeys);
            deleteKeys.clear();
        }
    }

    /**
     * Writes cloud groups: rank 1 entries delete the stored group with their key, and the others
     * are saved as server copies. Saves run before deletes, and the caller's list is emptied.
     */
    void uploadCloudGroups(List<Attribute<BackupRecord>> itemList) {
        List<String> deleteKays = new ArrayList();
        List<BackupRecord> items = new ArrayList();
        for (Attribute<BackupRecord> tmpItem : itemList) {
            if (tmpItem.getRank() == 1) {
                deleteKays.add(tmpItem.getValue().getKey());
            } else {
                BackupRecord tmpContact = tmpItem.getValue();
                tmpContact.setLocation(RecordDao.LOCATION_SERVER);
                items.add(tmpContact);
            }
        }
        itemList.clear();
        if (items.size() > 0) {
            this.groupDb.saveAll(items);
            items.clear();
        }
        if (deleteKays.size() > 0) {
            this.groupDb.deleteByKeys(deleteKays);
            deleteKays.clear();
        }
    }

    @Override
    public boolean saveItems(List<ItemInfo> items, int direction) {
        boolean flag = true;
        boolean found = false;
        List<String> groupNames = new ArrayList();
        // collects names until the first item whose size is 1
        for (ItemInfo itemInfo : items) {
            if (itemInfo.size != 1) {
                groupNames.add(itemInfo.name);
                continue;
            }
            found = true;
            break;
        }
        return this.contactDb.countGroupsByKeys(groupNames) == groupNames.size() ? found : flag;
    }
}
