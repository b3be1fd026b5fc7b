/*
 * Mirrors the device call log and the cloud call-log listing into CallLogDb, keyed by a hash of
 * number plus date. countItems picks the work by bit flags. Bit 4 runs a local scan: the full scan
 * reads every row and diffs keys against stored keys, while the fast scan diffs provider ids
 * against idToNumberCache. Bit 0x20 pulls changed cloud entries through CallLogBatchListener,
 * which feeds pendingCallLogs into uploadPendingCallLogs. The fast scan depends on
 * idToNumberCache; while the cache is empty, it treats every provider row as new.
 */
package com.drarivik.cyrero.sdk.core;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.LongSparseArray;
import android.text.TextUtils;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.backup.DataType;
import com.drarivik.cyrero.sdk.core.db.CallLogDb;
import com.drarivik.cyrero.sdk.core.db.PhoneNumberTable;
import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.database.RecordDao;
import com.drarivik.cyrero.sdk.http.request.Attribute;
import com.drarivik.cyrero.sdk.http.request.AttributeGroup;
import com.drarivik.cyrero.sdk.http.request.ItemInfo;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.user.PhoneNumbers;
import com.drarivik.cyrero.sdk.user.hash.HashUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogScanner implements CallLogQuery {

    private Context context;
    protected BackupManager cloudSyncHelper;
    protected PhoneNumberTable localDb;
    private CallLogDb callLogDb;
    /**
     * 通话记录批量扫描
     */
    final List<Attribute<CallLogItem>> pendingCallLogs = new ArrayList<Attribute<CallLogItem>>();

    /**
     * Maps each provider _ID to the hashed key of its row. The full scan rebuilds it and the fast
     * scan patches it, so removed rows can be found by id without reading their columns again.
     */
    private LongSparseArray<String> idToNumberCache = new LongSparseArray<String>();

    /**
     * All four helpers share the context taken from SdkRegistry; a PortingException there means no
     * scanner is built.
     */
    public CallLogScanner() throws PortingException {
        context = SdkRegistry.getContextProvider().getContext();
        cloudSyncHelper = new BackupManager(context);
        callLogDb = new CallLogDb(context);
        localDb = new PhoneNumberTable(context);
    }

    @Override
    public int countItems(int types, boolean fast) {
        int total = 0;

        if ((types & 4) == 4) {
            Logger.info(LogModule.scan, "扫描本地通话记录开始");
            total = fast ? scanLocalCallLogIds() : scanLocalCallLogs();
            Logger.info(LogModule.scan, "扫描本地通话记录完成");
        }

        if ((types & 0x20) == 32) {
            Logger.info(LogModule.scan, "扫描云端通话记录开始");
            total = scanCloudCallLogs();
            Logger.info(LogModule.scan, "扫描云端通话记录完成");
        }

        return total;
    }

    /**
     * Returns a status code, not a count: 0 when nothing changed or the listing succeeded,
     * otherwise the nonzero result of listCallLogs. The stored server time is where the listing
     * starts. On success, the listing title becomes both the server and the local time.
     */
    private int scanCloudCallLogs() {
        int result;
        if (!cloudSyncHelper.isCallLogChanged()) {
            Logger.debug(LogModule.scan, "不需要云端通话记录更新");
            result = 0;
        } else {
            String time = cloudSyncHelper.getServerTime(DataType.TYPE_CALL_LOG);
            AttributeGroup<CallLogItem> list = new AttributeGroup<CallLogItem>();
            result = cloudSyncHelper.listCallLogs(time, new CallLogBatchListener(this), list);

            if (result != 0) {
                Logger.error(LogModule.scan, "获取云端通话记录失败, 返回值:" + result);
            } else {
                cloudSyncHelper.setServerTime(list.getTitle(), DataType.TYPE_CALL_LOG);
                cloudSyncHelper.setLocalTime(list.getTitle(), DataType.TYPE_CALL_LOG);
            }
        }
        return result;
    }

    /**
     * Returns the number of unique keys read from the device. Rows sharing a number and date
     * collapse into one entry. Only keys not yet in CallLogDb are saved, and stored keys missing
     * from the device are unmarked.
     */
    private int scanLocalCallLogs() {
        // Cleared first so that ids of rows deleted since the last scan do not remain for the fast
        // scan to find.
        idToNumberCache.clear();
        Map<String, CallLogItem> localList = new HashMap<String, CallLogItem>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] {
                            CallLog.Calls.NUMBER,
                            CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.TYPE,
                            CallLog.Calls.DATE,
                            CallLog.Calls.DURATION,
                            CallLog.Calls._ID},
                    null, null, null);

            // A null cursor ends the scan before any database work, so CallLogDb is left
            // untouched; the finally block still runs.
            if (cursor == null) {
                return 0;
            }

            while (cursor.moveToNext()) {
                // The per-row try lets a bad row be logged and skipped without ending the loop.
                try {
                    long id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
                    CallLogItem callLog = readCallLog(cursor);
                    if (callLog == null) {
                        continue;
                    }
                    localList.put(callLog.getKey(), callLog);
                    // Two ids with the same number and date map to the same key here.
                    idToNumberCache.put(id, callLog.getKey());
                } catch (Exception ex) {
                    String msg = (ex != null) ? ex.getMessage() : "";
                    Logger.error(LogModule.scan, "获取本地单条通话记录信息异常, 异常信息:"+msg);
                }
            }
        } catch (Exception ex) {
            // After a query failure, the diff below still runs on whatever rows were read before
            // it.
            String msg = (ex != null) ? ex.getMessage() : "";
            Logger.error(LogModule.scan, "获取本地通话记录信息异常, 异常信息:"+msg);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    //ignore
                }
            }
        }

        int total = localList.size();
        Logger.info(LogModule.scan, "本地通话记录个数:"+total);

        List<String> delList = new ArrayList<String>();
        List<String> localCloudNumbers = new ArrayList<String>();

        // After this loop, localList holds only device rows not yet stored. For example, device
        // keys {A,B} and stored keys {B,C} give: A saved, C unmarked, B untouched.
        callLogDb.collectLocalKeys(localCloudNumbers);
        for (String numberKey : localCloudNumbers) {
            // Keys already stored are not saved again. Stored keys no longer on the device are
            // queued to leave the phone: backed-up ones stay as cloud items.
            if (localList.containsKey(numberKey)) {
                localList.remove(numberKey);
            }else {
                delList.add(numberKey);
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        // Contact names indexed by min-match number. They are loaded once per scan and used only
        // for calls whose cached name is blank.
        localDb.loadNamesAndPhotos(map, null);

        if (localList.size() > 0) {
            for (CallLogItem item : localList.values()) {
                fillCachedNames(item, map);
            }

            callLogDb.saveAll(localList.values());
            localList.clear();
        }

        map.clear();

        if (delList.size() > 0) {
            // Calls only on the phone are deleted; backed-up ones become cloud items.
            callLogDb.unmarkBackup(delList);
            delList.clear();
        }

        localCloudNumbers.clear();
        return total;
    }

    /**
     * Fills a blank name only. It looks up the min-match form of the number in the contact map and
     * falls back to the raw number. Any item with a number therefore ends up with a non-empty
     * name, while an item with a blank number keeps its blank name.
     */
    private void fillCachedNames(CallLogItem item, Map<String, String> map) {
        if (TextUtils.isEmpty(item.getName())) {
            String number = item.getNumber();
            if (!TextUtils.isEmpty(number)) {
                number = PhoneNumbers.toMinMatch(number);
                if (!TextUtils.isEmpty(number)) {
                    item.setName(map.get(number));
                }
                if (TextUtils.isEmpty(item.getName())) {
                    item.setName(item.getNumber());
                }
            }
        }
    }

    /**
     * Fast path that queries only _ID and returns how many rows were newly saved, not the device
     * total. Cached ids gone from the provider are unmarked by key, and provider ids missing from
     * the cache are read one at a time, named and saved.
     */
    private int scanLocalCallLogIds() {
        int total = 0;
        Cursor cursor = null;
        List<Long> cacheIdList = new ArrayList<Long>();
        Map<String, Long> newList = new HashMap<String, Long>();
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls._ID}, null, null, null);

            if (cursor == null) {
                return total;
            }

            while (cursor.moveToNext()) {
                try {
                    long id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
                    cacheIdList.add(id);
                } catch (Exception ex) {
                    String msg = (ex != null) ? ex.getMessage() : "";
                    Logger.error(LogModule.scan, "获取本地单个通话记录id异常, 异常信息:"+msg);
                }
            }
        } catch (Exception ex) {
            String msg = (ex != null) ? ex.getMessage() : "";
            Logger.error(LogModule.scan, "获取本地通话记录id异常, 异常信息:"+msg);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    //ignore
                }
            }
        }

        //Map的键不能重复，相同的数字会覆盖
        for (int i = 0 ; i < idToNumberCache.size(); i++) {
            long id = idToNumberCache.keyAt(i);
            if (cacheIdList.contains(id)) {
                cacheIdList.remove(id);
            } else {
                // Cached ids that are gone from the provider leave the phone in CallLogDb, as
                // in the full scan.
                newList.put(idToNumberCache.get(id), id);
                cacheIdList.remove(id);
            }
        }

        if (newList.size() > 0) {
            List<String> delList = new ArrayList<String>();
            for (Map.Entry<String, Long> entry : newList.entrySet()) {
                delList.add(entry.getKey());
                // Dropping the id keeps the cache in step with the provider, so the next fast scan
                // does not unmark the same row again.
                idToNumberCache.delete(entry.getValue());
            }

            callLogDb.unmarkBackup(delList);
            delList.clear();
        }

        List<CallLogItem> insertList = new ArrayList<CallLogItem>();
        // Each new id costs a separate query over all columns; readCallLog finds its columns by
        // name, so the full projection works.
        for (long id : cacheIdList) {
            try {
                cursor = context.getContentResolver().query(
                        CallLog.Calls.CONTENT_URI, null, "_id = " + id, null, null);
                if (cursor == null) {
                    continue;
                }

                // The result of moveToFirst is ignored. A row that vanished between the two
                // queries surfaces as an exception from readCallLog, which the catch logs and
                // skips.
                cursor.moveToFirst();
                CallLogItem callLog = readCallLog(cursor);
                if (callLog == null) {
                    continue;
                }

                insertList.add(callLog);
                idToNumberCache.put(id, callLog.getKey());
            } catch (Exception ex) {
                String msg = (ex != null) ? ex.getMessage() : "";
                Logger.error(LogModule.scan, "通过id获取通话记录内容异常, 异常信息:"+msg);
            } finally {
                // Closing in finally also covers the continue paths, since the cursor variable is
                // reused on each iteration.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        total = insertList.size();
        if (total > 0) {
            Map<String, String> map = new HashMap<String, String>();
            localDb.loadNamesAndPhotos(map, null);
            for (CallLogItem item : insertList) {
                fillCachedNames(item, map);
            }
            map.clear();
            callLogDb.saveAll(insertList);
            insertList.clear();
        }

        return total;
    }

    /**
     * Returns null when DATE does not parse as a long. Each column lands in the field of its name,
     * the fields that CallLogJsonHelper sends and CallLogSyncTask restores.
     */
    private CallLogItem readCallLog(Cursor cursor) {
        CallLogItem item = new CallLogItem();
        String phone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
        if (!isNumeric(phone)) {
            return null;
        }

        item.setDate(phone);

        phone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        item.setNumber((phone == null) ? "" : phone);
        phone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
        item.setName((phone == null) ? "" : phone);

        // TYPE values outside 1..3 are stored as 3; for example, a type of 5 becomes "3".
        int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        if (type < 1 || type >3) {
            type = 3;
        }

        item.setType("" + type);
        String time = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
        // A null or non-numeric duration is stored as "0".
        item.setDuration(isNumeric(time) ? time : "0");

        // Rows read from the device start as local and backup-checked.
        item.setBackupChecked(1);
        item.setLocation(RecordDao.LOCATION_LOCAL);
        // The key is set last because it depends on the number and date assigned above.
        item.setKey(buildCallLogKey(item));
        return item;
    }

    /**
     * Concatenates the number and the date text, then hashes the result; number "123" with date
     * "456" hashes "123456". A local call and a cloud call share a key only when both texts match
     * exactly.
     */
    private String buildCallLogKey(CallLogItem item) {
        StringBuilder key = new StringBuilder();
        key.append(item.getNumber()).append(item.getDate());
        return HashUtil.hashString(key.toString());
    }

    /**
     * True only when the text parses as a signed long. Null, blank, decimal and out-of-range text
     * all give false.
     */
    private boolean isNumeric(String type) {
        try {
            Long.parseLong(type);
            return true;
        } catch (Exception ex) {
            //ignore
        }

        return false;
    }

    /**
     * Rank 1 deletes the local record. Any other rank is saved with location 2 and restore checked.
     */
    void uploadPendingCallLogs(List<Attribute<CallLogItem>> pendingItems) {
        List<String> dataToDelete = new ArrayList<String>();
        List<CallLogItem> dataToUpdate = new ArrayList<CallLogItem>();
        Logger.info(LogModule.scan, "获取云端通话记录个数:" + pendingItems.size());
        for (Attribute<CallLogItem> cloudItem : pendingItems) {
            if (cloudItem.getRank() == 1) {
                dataToDelete.add(cloudItem.getValue().getKey());
            } else {
                CallLogItem localItem = cloudItem.getValue();
                localItem.setLocation(RecordDao.LOCATION_SERVER);
                localItem.setRestoreChecked(1);
                dataToUpdate.add(localItem);
            }
        }

        // pendingItems is the listener's shared list; clearing it here is what lets the next batch
        // of 100 start from empty.
        pendingItems.clear();

        if (dataToUpdate.size() > 0) {
            // Saves run before deletes, so a key that appears with both ranks in one batch ends up
            // deleted.
            callLogDb.saveAll(dataToUpdate);
            dataToUpdate.clear();
        }

        if (dataToDelete.size() > 0) {
            callLogDb.deleteByKeys(dataToDelete);
            dataToDelete.clear();
        }
    }

    @Override
    public boolean saveItems(List<ItemInfo> items, int type){
        List<String> keys = new ArrayList<String>();
        // collecting stops at the first item whose size is 1
        boolean foundSame = false;
        for (ItemInfo localItem: items){
            if (localItem.size != 1) {
                keys.add(localItem.name);
            } else {
                foundSame = true;
                break;
            }
        }
        int count = callLogDb.countByKeys(keys);
        return count == keys.size() ? foundSame : true;
    }
}
