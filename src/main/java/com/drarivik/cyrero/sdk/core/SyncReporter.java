package com.drarivik.cyrero.sdk.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.backup.DataType;
import com.drarivik.cyrero.sdk.core.db.MmsPartTable;
import com.drarivik.cyrero.sdk.core.db.MmsTable;
import com.drarivik.cyrero.sdk.core.db.PhoneNumberTable;
import com.drarivik.cyrero.sdk.core.db.SmsDb;
import com.drarivik.cyrero.sdk.core.db.item.FileEntry;
import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.database.RecordDao;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.AttributeGroup;
import com.drarivik.cyrero.sdk.http.request.ItemInfo;
import com.drarivik.cyrero.sdk.http.request.RequestInfo;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.storage.StoragePaths;
import com.drarivik.cyrero.sdk.user.PhoneNumbers;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the device's SMS and MMS into SmsDb and MmsTable (with the MMS parts in MmsPartTable and
 * the attachment under StoragePaths.mmsDir) and applies cloud SMS/MMS changes, the way
 * CallLogScanner does for the call log. Bit 2 of countItems selects the local scan and bit 16 the
 * cloud scan.
 */
public class SyncReporter implements CallLogQuery {
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final Uri MMS_URI = Uri.parse("content://mms");
    private static final String[] MMS_COLUMNS = {"msg_box", "read", "sub", "ct_l", "ct_t", "m_cls",
            "m_id", "retr_txt", "resp_txt", "tr_id", "d_rpt", "m_type", "v", "pri", "rr", "read_status",
            "rpt_a", "retr_st", "st", "date", "d_tm", "exp", "m_size", "sub_cs", "retr_txt_cs"};

    private final Context context;
    protected BackupManager cloudSyncHelper;
    private final SmsDb smsDb;
    private final MmsTable mmsDb;
    private final MmsPartTable mmsPartDb;
    private final PhoneNumberTable numberDb;
    /** Cloud SMS waiting to be stored, filled by VideoBatchListener. */
    final List<Attribute<MediaEntry>> mediaQueue = new ArrayList<Attribute<MediaEntry>>();
    /** Cloud MMS waiting to be stored, filled by PhotoBatchListener. */
    final List<Attribute<FolderItem>> folderQueue = new ArrayList<Attribute<FolderItem>>();

    public SyncReporter() throws PortingException {
        context = SdkRegistry.getContextProvider().getContext();
        cloudSyncHelper = new BackupManager(context);
        smsDb = new SmsDb(context);
        mmsDb = new MmsTable(context);
        mmsPartDb = new MmsPartTable(context);
        numberDb = new PhoneNumberTable(context);
    }

    /**
     * The local scan returns the number of messages on the device; the cloud scan returns the
     * listing's code and, with both bits, replaces the count.
     */
    @Override
    public int countItems(int types, boolean fast) {
        int total = 0;
        if ((types & 2) == 2) {
            Logger.info(LogModule.scan, "扫描本地短信彩信开始");
            total = scanLocalSms() + scanLocalMms();
            Logger.info(LogModule.scan, "扫描本地短信彩信完成");
        }
        if ((types & 16) == 16) {
            total = scanCloudSms();
            int mms = scanCloudMms();
            if (total == 0) {
                total = mms;
            }
        }
        return total;
    }

    private int scanLocalSms() {
        Map<String, MediaEntry> local = new HashMap<String, MediaEntry>();
        Map<String, String> names = new HashMap<String, String>();
        numberDb.loadNamesAndPhotos(names, null);
        Cursor cursor = null;
        boolean complete = false;
        try {
            cursor = context.getContentResolver().query(SMS_URI,
                    new String[] {"thread_id", "address", "date", "type", "body", "read"}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                MediaEntry sms = new MediaEntry();
                sms.setPath(cursor.getString(0));
                sms.setAddress(nonNull(cursor.getString(1)));
                sms.setDate(nonNull(cursor.getString(2)));
                sms.setType(nonNull(cursor.getString(3)));
                sms.setBody(nonNull(cursor.getString(4)));
                sms.setRead(nonNull(cursor.getString(5)));
                String name = names.get(PhoneNumbers.toMinMatch(sms.getAddress()));
                sms.setName(name == null ? "" : name);
                sms.setKey(HashUtil.hashString(sms.getAddress() + "|" + sms.getDate() + "|"
                        + sms.getType() + "|" + sms.getBody()));
                sms.setLocation(RecordDao.LOCATION_LOCAL);
                sms.setBackupChecked(1);
                local.put(sms.getKey(), sms);
            }
            complete = cursor != null;
        } catch (Exception e) {
            Logger.error(LogModule.scan, "获取本地短信异常:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        int total = local.size();
        List<String> stored = new ArrayList<String>();
        smsDb.collectLocalKeys(stored);
        List<String> gone = new ArrayList<String>();
        for (String key : stored) {
            if (local.remove(key) == null) {
                gone.add(key);
            }
        }
        if (!local.isEmpty()) {
            smsDb.saveAll(local.values());
        }
        // Messages no longer on the device stay in the store as cloud copies, if they have one.
        if (complete && !gone.isEmpty()) {
            smsDb.unmarkBackup(gone);
        }
        return total;
    }

    private int scanLocalMms() {
        ContentResolver resolver = context.getContentResolver();
        Map<String, FolderItem> local = new HashMap<String, FolderItem>();
        Cursor cursor = null;
        boolean complete = false;
        try {
            cursor = resolver.query(MMS_URI, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                FolderItem mms = readMms(cursor);
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                readAddresses(resolver, id, mms);
                mms.setKey(HashUtil.hashString(mms.getCreated() + "|" + mms.getTarget() + "|" + mms.getZone()));
                mms.setGroupName(cursor.getColumnIndex("thread_id") >= 0
                        ? cursor.getString(cursor.getColumnIndex("thread_id")) : "");
                mms.setLocation(RecordDao.LOCATION_LOCAL);
                mms.setBackupChecked(1);
                readParts(resolver, id, mms);
                local.put(mms.getKey(), mms);
            }
            complete = cursor != null;
        } catch (Exception e) {
            Logger.error(LogModule.scan, "获取本地彩信异常:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        int total = local.size();
        List<String> stored = new ArrayList<String>();
        mmsDb.collectLocalKeys(stored);
        List<String> gone = new ArrayList<String>();
        for (String key : stored) {
            if (local.remove(key) == null) {
                gone.add(key);
            }
        }
        if (!local.isEmpty()) {
            List<FileEntry> parts = new ArrayList<FileEntry>();
            for (FolderItem mms : local.values()) {
                parts.addAll(mms.getEntries());
            }
            mmsDb.saveAll(local.values());
            mmsPartDb.saveAll(parts);
        }
        if (complete && !gone.isEmpty()) {
            mmsDb.unmarkBackup(gone);
        }
        return total;
    }

    /** The columns of an MMS row, into the FolderItem fields MmsTable stores them from. */
    private static FolderItem readMms(Cursor cursor) {
        String[] v = new String[MMS_COLUMNS.length];
        for (int i = 0; i < v.length; i++) {
            int index = cursor.getColumnIndex(MMS_COLUMNS[i]);
            v[i] = index >= 0 ? nonNull(cursor.getString(index)) : "";
        }
        FolderItem mms = new FolderItem();
        mms.setName(v[0]);
        mms.setRead(v[1]);
        mms.setType(v[2]);
        mms.setMime(v[3]);
        mms.setExt(v[4]);
        mms.setOwner(v[5]);
        mms.setCreated(v[6]);
        mms.setParent(v[7]);
        mms.setModified(v[8]);
        mms.setAccessed(v[9]);
        mms.setGroup(v[10]);
        mms.setPerms(v[11]);
        mms.setChecksum(v[12]);
        mms.setPriorityText(v[13]);
        mms.setReceiptRequest(v[14]);
        mms.setDevice(v[15]);
        mms.setInode(v[16]);
        mms.setRetrieveStatus(v[17]);
        mms.setSource(v[18]);
        mms.setTarget(v[19]);
        mms.setHash(v[20]);
        mms.setTag(v[21]);
        mms.setNote(v[22]);
        mms.setLabel(v[23]);
        mms.setKind(v[24]);
        return mms;
    }

    /** Sender (type 137) and first recipient (type 151) with their charsets. */
    private static void readAddresses(ContentResolver resolver, String id, FolderItem mms) {
        Cursor c = null;
        try {
            c = resolver.query(Uri.parse("content://mms/" + id + "/addr"),
                    new String[] {"address", "type", "charset"}, null, null, null);
            while (c != null && c.moveToNext()) {
                String type = nonNull(c.getString(1));
                if (type.equals("137") && mms.getZone().length() == 0) {
                    mms.setZone(nonNull(c.getString(0)));
                    mms.setCode(type);
                    mms.setFromCharset(nonNull(c.getString(2)));
                } else if (type.equals("151") && mms.getPrefix().length() == 0) {
                    mms.setPrefix(nonNull(c.getString(0)));
                    mms.setDomain(type);
                    mms.setOrigin(nonNull(c.getString(2)));
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The parts of an MMS, keyed under its key. The data of the first part that is not text is
     * kept as the message's attachment file, whose length becomes the message size.
     */
    private void readParts(ContentResolver resolver, String id, FolderItem mms) {
        Cursor c = null;
        boolean attachmentKept = false;
        try {
            c = resolver.query(Uri.parse("content://mms/part"),
                    new String[] {"_id", "chset", "cd", "cid", "cl", "ct", "fn", "name", "text"},
                    "mid = ?", new String[] {id}, null);
            while (c != null && c.moveToNext()) {
                FileEntry part = new FileEntry();
                part.setPduKey(mms.getKey());
                part.setKey(mms.getKey() + "_" + c.getString(0));
                part.setOwner(nonNull(c.getString(1)));
                part.setGroup(nonNull(c.getString(2)));
                part.setPermissions(nonNull(c.getString(3)));
                part.setCreated(nonNull(c.getString(4)));
                part.setModified(nonNull(c.getString(5)));
                part.setAccessed(nonNull(c.getString(6)));
                part.setChecksum(nonNull(c.getString(7)));
                part.setText(nonNull(c.getString(8)));
                part.setLocation(RecordDao.LOCATION_LOCAL);
                part.setBackupChecked(1);
                mms.addEntry(part);
                if (!attachmentKept && !part.getModified().startsWith("text/")) {
                    attachmentKept = keepAttachment(resolver, c.getString(0), mms);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private boolean keepAttachment(ContentResolver resolver, String partId, FolderItem mms) {
        if (StoragePaths.mmsDir.length() == 0) {
            StoragePaths.initPaths();
        }
        File file = new File(StoragePaths.mmsDir, mms.getKey());
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = resolver.openInputStream(Uri.parse("content://mms/part/" + partId));
            if (in == null) {
                return false;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            mms.setSize(file.length());
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }

    private int scanCloudSms() {
        if (!cloudSyncHelper.isSmsChanged()) {
            return 0;
        }
        AttributeGroup<MediaEntry> group = new AttributeGroup<MediaEntry>();
        int result = cloudSyncHelper.listSms(cloudSyncHelper.getServerTime(DataType.TYPE_SMS),
                new VideoBatchListener(this), group);
        if (result == 0) {
            cloudSyncHelper.setServerTime(group.getTitle(), DataType.TYPE_SMS);
            cloudSyncHelper.setLocalTime(group.getTitle(), DataType.TYPE_SMS);
        } else {
            Logger.error(LogModule.scan, "获取云端短信失败, 返回值:" + result);
        }
        return result;
    }

    private int scanCloudMms() {
        if (!cloudSyncHelper.isMmsChanged()) {
            return 0;
        }
        AttributeGroup<FolderItem> group = new AttributeGroup<FolderItem>();
        int result = cloudSyncHelper.listMms(cloudSyncHelper.getServerTime(DataType.TYPE_MMS),
                new PhotoBatchListener(this), group);
        if (result == 0) {
            cloudSyncHelper.setServerTime(group.getTitle(), DataType.TYPE_MMS);
            cloudSyncHelper.setLocalTime(group.getTitle(), DataType.TYPE_MMS);
        } else {
            Logger.error(LogModule.scan, "获取云端彩信失败, 返回值:" + result);
        }
        return result;
    }

    /** Rank 1 removes the stored message; any other becomes a cloud copy to restore. */
    void uploadMedia(List<Attribute<MediaEntry>> queue) {
        List<String> deleted = new ArrayList<String>();
        List<MediaEntry> cloud = new ArrayList<MediaEntry>();
        for (Attribute<MediaEntry> item : queue) {
            if (item.getRank() == 1) {
                deleted.add(item.getValue().getKey());
            } else {
                MediaEntry sms = item.getValue();
                sms.setLocation(RecordDao.LOCATION_SERVER);
                sms.setRestoreChecked(1);
                cloud.add(sms);
            }
        }
        queue.clear();
        if (!cloud.isEmpty()) {
            smsDb.saveAll(cloud);
        }
        if (!deleted.isEmpty()) {
            smsDb.unmarkRestore(deleted);
        }
    }

    /**
     * Like uploadMedia, with the parts. The listing's url (the Attribute's key) names the uploaded
     * attachment; one the app has no copy of (a new phone, cleared data) is downloaded into the
     * file restoreMms reads.
     */
    void uploadFolders(List<Attribute<FolderItem>> queue) {
        List<String> deleted = new ArrayList<String>();
        List<FolderItem> cloud = new ArrayList<FolderItem>();
        List<FileEntry> parts = new ArrayList<FileEntry>();
        Map<String, String> urls = new HashMap<String, String>();
        if (StoragePaths.mmsDir.length() == 0) {
            StoragePaths.initPaths();
        }
        for (Attribute<FolderItem> item : queue) {
            if (item.getRank() == 1) {
                deleted.add(item.getValue().getKey());
            } else {
                FolderItem mms = item.getValue();
                mms.setLocation(RecordDao.LOCATION_SERVER);
                mms.setRestoreChecked(1);
                for (FileEntry part : mms.getEntries()) {
                    part.setPduKey(mms.getKey());
                    part.setKey(mms.getKey() + "_" + parts.size());
                    part.setLocation(RecordDao.LOCATION_SERVER);
                    parts.add(part);
                }
                cloud.add(mms);
                if (item.getKey() != null && !new File(StoragePaths.mmsDir, mms.getKey()).isFile()) {
                    urls.put(mms.getKey(), item.getKey());
                }
            }
        }
        queue.clear();
        if (!cloud.isEmpty()) {
            mmsDb.saveAll(cloud);
            mmsPartDb.saveAll(parts);
        }
        if (!deleted.isEmpty()) {
            mmsDb.unmarkRestore(deleted);
        }
        downloadAttachments(urls);
    }

    /**
     * Each attachment is decrypted with the secure key its upload was encrypted with, which the
     * part URL request hands out (see SmsSyncTask.backupBatches).
     */
    private void downloadAttachments(Map<String, String> urls) {
        RequestInfo keys = new RequestInfo();
        if (urls.isEmpty() || cloudSyncHelper.deleteItems(new ArrayList<String>(urls.keySet()), keys) != 0) {
            return;
        }
        for (Map.Entry<String, String> url : urls.entrySet()) {
            int result = cloudSyncHelper.removeRecordWithKey(url.getValue(), keys.getUrl(),
                    new File(StoragePaths.mmsDir, url.getKey()).getPath());
            if (result != 0) {
                Logger.error(LogModule.scan, "下载云端彩信附件失败, 返回值:" + result);
            }
        }
    }

    /**
     * Like CallLogScanner.saveItems, for the SMS (restore 1) or MMS (restore 2) table: true when a
     * listed key is missing from the store, otherwise whether a deleted entry was reached.
     */
    @Override
    public boolean saveItems(List<ItemInfo> items, int restore) {
        List<String> keys = new ArrayList<String>();
        boolean foundDeleted = false;
        for (ItemInfo item : items) {
            if (item.size != 1) {
                keys.add(item.name);
            } else {
                foundDeleted = true;
                break;
            }
        }
        int count = restore == 2 ? mmsDb.countByKeys(keys) : smsDb.countByKeys(keys);
        return count == keys.size() ? foundDeleted : true;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
