/*
 * Keeps one shared set of local stores for pictures, contacts, SMS, MMS, call logs, phone-number
 * lookups and backup tasks, and turns their rows into counts, flag updates and maps for the UI.
 * getInstance builds every store once from the SDK context, and all other methods read or write
 * through those shared fields. Category codes are the same throughout: 1 is contacts, 2 is SMS
 * plus MMS, 3 is call logs and 12 is pictures, while slot ids pick which subset of a category is
 * counted or listed. The list builders fold rows that share a grouping key into the first row's
 * entry, and they show a contact's name in place of a number when the number-lookup table has one.
 * The task methods read the task stores and fold a category's task details into a single status
 * code.
 */
package com.drarivik.cmbackupsdk.engine;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.cmbackupsdk.aidl.CalllogItem;
import com.drarivik.cmbackupsdk.aidl.ContactsItem;
import com.drarivik.cmbackupsdk.aidl.SmsItem;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cmbackupsdk.task.db.SubTaskDao;
import com.drarivik.cmbackupsdk.task.db.TaskDao;
import com.drarivik.cmbackupsdk.task.db.TaskHistoryDaoWrapper;
import com.drarivik.cmbackupsdk.task.db.TaskTypeDao;
import com.drarivik.common.util.NumberUtils;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.CallLogJsonHelper;
import com.drarivik.cyrero.sdk.core.db.CallLogDb;
import com.drarivik.cyrero.sdk.core.db.ContactsDb;
import com.drarivik.cyrero.sdk.core.db.MmsTable;
import com.drarivik.cyrero.sdk.core.db.PhoneNumberTable;
import com.drarivik.cyrero.sdk.core.db.PictureDao;
import com.drarivik.cyrero.sdk.core.db.SmsDb;
import com.drarivik.cyrero.sdk.core.db.item.CallLogItem;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.core.db.item.EmailItem;
import com.drarivik.cyrero.sdk.core.db.item.FolderItem;
import com.drarivik.cyrero.sdk.core.db.item.MediaEntry;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;
import com.drarivik.cyrero.sdk.core.db.item.SimpleRecord;
import com.drarivik.cyrero.sdk.core.db.item.TripleKey;
import com.drarivik.cyrero.sdk.core.SmsTaskBase;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.user.PhoneNumbers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its one instance is reached through getInstance; the constructor is private, so nothing else can
 * create one.
 */
public class BackupDataManager {

    /**
     * Set only after a construction in which every store was built, and read and written only
     * inside the synchronized getInstance.
     */
    private static BackupDataManager instance;

    /**
     * Each store below is opened once in the constructor on the SDK context and then shared by all
     * methods; none is replaced later.
     */
    private TaskDao taskDetailStore;
    private SubTaskDao taskStore;
    private TaskTypeDao taskCounter;
    private PictureDao pictureDb = null;
    private ContactsDb contactDb = null;
    private SmsDb smsDb = null;
    private MmsTable mmsDb = null;
    private CallLogDb callLogDb = null;
    private TaskHistoryDaoWrapper taskHistoryStore;
    private PhoneNumberTable phoneLookupDb = null;

    private BackupDataManager(){

        // If a constructor throws, the fields after it stay null, and getInstance does not cache
        // the instance.
        try {
            // The context comes from the SDK registry, so the registry must have a context
            // provider before the first getInstance call.
            Context context = SdkRegistry.getContextProvider().getContext();
            pictureDb = new PictureDao(context);
            contactDb = new ContactsDb(context);
            smsDb = new SmsDb(context);
            mmsDb = new MmsTable(context);
            callLogDb = new CallLogDb(context);
            taskDetailStore = new TaskDao(context);
            taskStore = new SubTaskDao(context);
            taskCounter = new TaskTypeDao(context);
            taskHistoryStore = new TaskHistoryDaoWrapper(context);
            phoneLookupDb = new PhoneNumberTable(context);
        } catch (PortingException e) {
            e.printStackTrace();
        }

    }

    /**
     * The method is synchronized, so two threads racing on the first call cannot each cache a
     * separate instance. When a store constructor fails, the caller still gets the half-built
     * manager for that one call, and the stores that were never built stay null on it.
     */
    public static synchronized BackupDataManager getInstance(){
        if (instance == null){
            BackupDataManager manager = new BackupDataManager();
            // Cached only when every store was built (the last one is set last); otherwise the next call tries again.
            if (manager.phoneLookupDb != null) {
                instance = manager;
            }
            return manager;
        }
        return instance;
    }

    /**
     * 清空所有表
     */
    public void clearAll(){
        contactDb.deleteAll();
        smsDb.deleteAll();
        mmsDb.deleteAll();
        callLogDb.deleteAll();
        pictureDb.resetBatch(null);

        taskDetailStore.deleteAll();
        taskStore.deleteAll();
        taskCounter.deleteAll();
        taskHistoryStore.clear();
    }

    /**
     * 获取某类型数据总数
     *
     * @param type 数据类型
     * @param slotID 统计范围
     * @param isCamera Camera数据集合
     * @return 数量总计
     */
    public int getItemCount(int type, int slotID, boolean isCamera){
        // Type 0 adds up the four category counts for the same slot, while 1, 2, 3 and 12 return
        // one category's count. Any other type returns 0. For example, with type 0, 5 contacts, 8
        // SMS plus 2 MMS, 4 calls and 6 pictures, the method returns 25.
        int retVal = 0;
        switch (type) {
            case 0:
                retVal += getContactCount(slotID);
                retVal += getSmsAndMmsCount(slotID);
                retVal += getCallLogCount(slotID);
                retVal += getPictureCount(slotID, isCamera);
                break;
            case 12:
                retVal = getPictureCount(slotID, isCamera);
                break;
            case 3:
                retVal = getCallLogCount(slotID);
                break;
            case 2:
                retVal = getSmsAndMmsCount(slotID);
                break;
            case 1:
                retVal = getContactCount(slotID);
                break;
        }

        return retVal;
    }

    /**
     * Slot 1 uses the store's backupable count, 2 its restorable count, 3 the rows at location 3,
     * and 100 all rows. Any other slot gives 0.
     */
    private int getContactCount(int slotID){
        int nCount = 0;

        switch (slotID) {
            case 1:
                nCount = contactDb.countBackupable();
                break;
            case 3:
                nCount = contactDb.countLocation(3);
                break;
            case 2:
                nCount = contactDb.countRestorable();
                break;
            case 100:
                nCount = contactDb.countAll();
                break;
        }

        return nCount;
    }

    /**
     * SMS and MMS sit in separate tables, so every slot adds up the same kind of count from both.
     * For example, 7 SMS and 3 MMS give 10.
     */
    private int getSmsAndMmsCount(int slotID) {
        int nCount = 0;
        int mmsCount = 0;
        int smsCount = 0;

        switch (slotID) {
            case 1:
                smsCount = smsDb.countBackupable();
                mmsCount = mmsDb.countBackupable();
                nCount = mmsCount + smsCount;
                break;
            case 3:
                smsCount = smsDb.countLocation(3);
                mmsCount = mmsDb.countLocation(3);
                nCount = mmsCount + smsCount;
                break;
            case 2:
                smsCount = smsDb.countRestorable();
                mmsCount = mmsDb.countRestorable();
                nCount = smsCount + mmsCount;
                break;
            case 100:
                smsCount = smsDb.countAll();
                mmsCount = mmsDb.countAll();
                nCount = smsCount + mmsCount;
                break;
        }

        return nCount;
    }

    private int getCallLogCount(int slotID){
        int nCount = 0;

        switch (slotID) {
            case 1:
                nCount = callLogDb.countBackupable();
                break;
            case 3:
                nCount = callLogDb.countLocation(3);
                break;
            case 2:
                nCount = callLogDb.countRestorable();
                break;
            case 100:
                nCount = callLogDb.countAll();
                break;
        }

        return nCount;
    }

    /**
     * Only slot 1 uses the camera flag: when it is set, only compressible pictures in the "camera"
     * package are counted. Slot 2 counts pictures whose flag is false, and slot 3 counts those
     * with status 3.
     */
    private int getPictureCount (int slotID, boolean bCameraOnly) {
        int nCount = 0;

        switch (slotID) {
            case 1:
                if (bCameraOnly){
                    nCount = pictureDb.countCompressible(true, "camera");
                }else {
                    nCount = pictureDb.countByFlag(true);
                }
                break;
            case 2:
                nCount = pictureDb.countByFlag(false);
                break;
            case 3:
                nCount = pictureDb.countByStatus(3);
                break;
            case 100:
                nCount = pictureDb.countAll();
                break;
        }

        return nCount;
    }

    /**
     * For message-style categories this counts the rows at location 2, with SMS and MMS added
     * together. For pictures it counts the uploaded rows instead. An unknown category gives 0.
     */
    public int getFlaggedCount(int nCategory){
        int nCount = 0;

        switch (nCategory) {
            case 1:
                nCount = contactDb.countLocation(2);
                break;
            case 2:
                nCount = smsDb.countLocation(2);
                nCount += mmsDb.countLocation(2);
                break;
            case 3:
                nCount = callLogDb.countLocation(2);
                break;
            case 12:
                nCount = pictureDb.countUploaded();
        }

        return nCount;
    }


    /**
     * Each store's pending count with the checked flag set to true is used. For pictures, the
     * count is the first element of the [count, sum] pair from countAndSum, cast down to int.
     */
    public int getCheckedCount(int nCategory){
        int nCount = 0;

        switch (nCategory) {
            case 1:
                nCount = contactDb.countPending(1, true);
                break;
            case 2:
                nCount = smsDb.countPending(1, true);
                nCount += mmsDb.countPending(1, true);
                break;
            case 3:
                nCount = callLogDb.countPending(1, true);
                break;
            case 12:
                long[] sumVal = pictureDb.countAndSum(true);
                nCount = (int) sumVal[0];
                break;
        }

        return nCount;
    }

    /**
     * This mirrors getCheckedCount with the flag set to false. For pictures, it takes element 0 of
     * the array that countClientCheckedInPackages(null) returns.
     */
    public int getUncheckedCount(int nCategory){

        int nCount = 0;

        switch (nCategory) {
            case 1:
                nCount = contactDb.countPending(1, false);
                break;
            case 2:
                nCount = smsDb.countPending(1, false);
                nCount += mmsDb.countPending(1, false);
                break;
            case 3:
                nCount = callLogDb.countPending(1, false);
                break;
            case 12:
                long[] sumVal = pictureDb.countClientCheckedInPackages(null);
                nCount = (int) sumVal[0];
                break;
        }

        return nCount;
    }

    public long getCameraSize() {
        return pictureDb.sumCompressibleSize("camera");
    }

    public int getCameraCount() {
        return (int) pictureDb.countInPackage("camera");
    }


    public int getPictureTotal(){
        return pictureDb.sumCameraValues();
    }

    /**
     * A picture total of zero or less returns 0 without reading the size.
     */
    public long getPictureBytesEstimate(){
        int nTotal = getPictureTotal();
        if (!(nTotal > 0)) {
            return 0L;
        }
        // The multiplier is a long, so the product is worked out in 64 bits and cannot overflow
        // int. For example, a total of 2 with 500000 bytes gives 500000 − 242258 = 257742.
        long nAllSize = pictureDb.totalCameraSize();
        // 每张图片扣除固定的 121129 字节
        return nAllSize - nTotal * 121129L;
    }

    public long getTotalSize(){
        return pictureDb.sumBackedUpSize(null);
    }


    /**
     * Only the case of not-client and backup uses the uploaded-pictures page query. The other
     * three flag combinations go to the general paged query with both flags passed through.
     */
    public List<Picture> queryPictures(boolean isClient, boolean isBackup, String packageName, int pageIndex, int pageSize){
        if (!isClient && isBackup){
            return pictureDb.queryUploadedPage(packageName, pageIndex, pageSize);
        }else {
            return pictureDb.queryPicturesPage(isClient, isBackup, packageName, pageIndex, pageSize);
        }
    }

    public List<Picture> queryCameraPictures(int pageIndex, int pageSize){
        return pictureDb.queryPackagePage("camera", pageIndex, pageSize);
    }

    public List<Picture> queryPicturesByRange(int pageIndex, int pageSize){
        return pictureDb.queryCameraPage(pageIndex, pageSize);
    }

    public List<PictureObj> queryPictureObjs(boolean bCameraOnly){
        return pictureDb.getPictureObjs(bCameraOnly);
    }

    public Map<Long, Picture> getPicturesByIds(long[] pictureIds){
        return pictureDb.queryMapByIds(pictureIds);
    }

    public void clearPictureCache(){
        pictureDb.clearCache();
    }


    /**
     * A null id array applies the choice to the whole "camera" package at once. An empty array
     * changes nothing, and any other array is boxed into a list and updated by id.
     */
    public void markPicturesForBackup(long[] pictureIds, boolean include){
        if (pictureIds == null) {
            pictureDb.updateClientCheck("camera", include);
        }else if (pictureIds.length > 0) {
            ArrayList<Long> idsList = new ArrayList<Long>();
            for (long pictureId : pictureIds) {
                idsList.add(pictureId);
            }
            if (include) {
                pictureDb.setClientCheck(idsList, true);
            } else {
                pictureDb.setClientCheck(idsList, false);
            }
        }
    }

    /**
     * This uses the same null, empty and list handling as markPicturesForBackup. A null array
     * updates the server-check flag on all pictures, with no package filter.
     */
    public void markPicturesForRestore(long[] pictureIds, boolean include){
        if (pictureIds == null) {
            pictureDb.updateServerCheck(include);
        }else if (pictureIds.length > 0) {
            ArrayList<Long> idsList = new ArrayList<Long>();
            for (long pictureId : pictureIds) {
                idsList.add(pictureId);
            }
            if (include) {
                pictureDb.setServerCheck(idsList, true);
            } else {
                pictureDb.setServerCheck(idsList, false);
            }
        }
    }

    /**
     * This uses the same null, empty and list handling, and it writes the delete-check flag.
     */
    public void markPicturesExcluded(long[] pictureIds, boolean exclude){
        if (pictureIds == null) {
            pictureDb.updateDeleteCheck(exclude);
        }else if (pictureIds.length > 0) {
            ArrayList<Long> idsList = new ArrayList<Long>();
            for (long pictureId : pictureIds) {
                idsList.add(pictureId);
            }
            if (exclude) {
                pictureDb.setDeleteCheck(idsList, true);
            } else {
                pictureDb.setDeleteCheck(idsList, false);
            }
        }
    }


    /**
     * The result is keyed by each group's first item id. Contacts with the same contact key merge
     * into that entry, and any exception while building an item drops just that item.
     */
    public Map<String, ContactsItem> getContactItems(int nSlotId, boolean backup) {

        Map<String, ContactsItem> ContactsMap = new HashMap();

        List<ContactItem> contactItems = contactDb.queryLocation(nSlotId, backup);

        // Maps each contact key to the id of the entry that first used it. Later contacts with the
        // same key are added to that entry.
        Map<String, String> groupkeyMap = new HashMap<>();

        for (ContactItem contactItem : contactItems) {

            try {
                ContactsItem contactsItem = new ContactsItem();

                // A null nickname throws here, and the catch below then skips this contact.
                if (contactItem.getNickname().equals("1")) {
                    contactsItem.setFlags(1);
                } else {
                    contactsItem.setFlags(0);
                }

                contactsItem.setTitle(contactItem.getSourceKey());
                contactsItem.setName(contactItem.getAccountName());
                contactsItem.setName(contactItem.getPrefix());
                contactsItem.setCompany(contactItem.getPhoneticName());
                List<String> list = new ArrayList<>();
                for (TripleKey tripleKey : contactItem.getPhones()) {
                    list.add(tripleKey.getName());
                }
                contactsItem.setEmails(list);
                List<String> list1 = new ArrayList<>();
                for (EmailItem email : contactItem.getEmails()) {
                    list1.add(email.getAddress());
                }
                contactsItem.setGroups(list1);

                // The display name falls back in order: the prefix, then the first phone's name,
                // then the first email address, then "". A null at any step counts as "".
                String name = contactItem.getPrefix();
                if (name == null) {
                    name = "";
                }
                if (name.equals("") && contactItem.getPhones().size() > 0) {
                    name = contactItem.getPhones().get(0).getName();
                    if (name == null) {
                        name = "";
                    }
                }
                if (name.equals("") && contactItem.getEmails().size() > 0) {
                    name = contactItem.getEmails().get(0).getAddress();
                    if (name == null) {
                        name = "";
                    }
                }
                // These calls replace the company, id and name set above, so only these values
                // reach the result; the kind is the row's location (2 cloud only, 3 both).
                contactsItem.setCompany(contactItem.getCompany());
                contactsItem.setTitle(contactItem.getKey());
                contactsItem.setKind(contactItem.getLocation());
                contactsItem.setName(name);

                String groupkey = contactItem.getContactKey();

                // When merging, the later contact's id is added to the phone numbers of the first
                // entry. Its company replaces the entry's company only when it is not empty, and
                // its emails are appended.
                if (groupkeyMap.containsKey(groupkey)){
                    String phonenum = groupkeyMap.get(groupkey);
                    ContactsMap.get(phonenum).addPhoneNumber(contactsItem.getId());
                    if (contactsItem.getCompany()!= null && contactsItem.getCompany().length()>0) {
                        ContactsMap.get(phonenum).setCompany(contactsItem.getCompany());
                    }
                    ContactsMap.get(phonenum).getEmails().addAll(contactsItem.getEmails());
                }else{
                    // The first contact with a key starts its phone-number list with its own id,
                    // so every entry lists its own id first.
                    groupkeyMap.put(groupkey, contactsItem.getId());
                    List<String> countList = new ArrayList<>();
                    countList.add(contactsItem.getId());
                    contactsItem.setPhoneNumbers(countList);
                    ContactsMap.put(contactsItem.getId(), contactsItem);
                }

            }catch(Exception e){
                if (e != null){
                    e.getMessage();
                }

                Logger.debug(LogModule.alone, "[Contacts] 获取给UI显示的信息错误:"+"" );
            }
        }

        return ContactsMap;
    }


    /**
     * SMS and then MMS rows are folded into conversation entries keyed by the id of each group's
     * first message. One try block covers both loops, so an exception stops the listing and
     * returns what was built so far.
     */
    public Map<String, SmsItem> getSmsItems(int nSlotId, boolean backup) {

        Map<String, SmsItem> smsMap = new HashMap();

        // SMS and MMS keys share this map, so an MMS whose key equals an SMS key joins that SMS
        // entry.
        Map<String, String> threadIdMap = new HashMap<>();

        // The whole number table is loaded once per call and reused for every message, so each
        // lookup is a map read.
        Map<String, SimpleRecord> lookup = phoneLookupDb.loadAllNumbers();

        try {

            List<MediaEntry> smsItems = smsDb.queryLocation(nSlotId, backup);
            for (MediaEntry smsItem : smsItems) {
                SmsItem item = new SmsItem();
                item.setTitle(smsItem.getKey());
                item.setAddress(smsItem.getAddress());
                String body = smsItem.getBody();
                if (body == null) {
                    body = "";
                }
                if (body.length() > 20) {
                    body = body.substring(0, 19);
                }
                item.setBody(body);
                // A date that is missing or cannot be parsed becomes 0, so such a message never
                // counts as newer when its group is merged.
                long smsDate = 0;
                try {
                    smsDate = Long.parseLong(smsItem.getDate());
                } catch (Exception e) {
                }
                item.setDate(smsDate);

                String normalizedNumber = smsItem.getAddress();

                // Numbers are matched on their toMinMatch form. When a match is found, the
                // contact's name (if any) is the row's name and its photo path the subject, which
                // the list shows as the row's picture. Otherwise the number is the name and the
                // subject is "".
                SimpleRecord record = lookup.get(PhoneNumbers.toMinMatch(normalizedNumber));

                String contactPhoto = "";
                if (record != null) {
                    contactPhoto = record.getValue();
                    if (!TextUtils.isEmpty(record.getLabel())) {
                        normalizedNumber = record.getLabel();
                    }
                }
                item.setAddress(normalizedNumber);
                item.setSubject(contactPhoto);
                item.setBody(smsItem.getBody());
                item.setTitle(smsItem.getKey());
                item.setKind(smsItem.getLocation());

                String threadId = SmsTaskBase.buildSmsKey(smsItem);
                // Within a group, a strictly newer message moves the entry's date and body to its
                // own, and every message id is added as a recipient.
                if (threadIdMap.containsKey(threadId)) {
                    String sms = threadIdMap.get(threadId);
                    if (smsMap.get(sms).getDate() < item.getDate()) {
                        smsMap.get(sms).setDate(item.getDate());
                        smsMap.get(sms).setBody(item.getBody());
                    }
                    smsMap.get(sms).addRecipient(item.getId());
                } else {
                    threadIdMap.put(threadId, item.getId());
                    List<String> threadList = new ArrayList<>();
                    threadList.add(item.getId());
                    item.setRecipients(threadList);
                    smsMap.put(item.getId(), item);
                }
            }

            List<FolderItem> mmsItems = mmsDb.queryLocation(nSlotId, backup);
            for (FolderItem mmsItem : mmsItems) {
                SmsItem item = new SmsItem();
                item.setTitle(mmsItem.getKey());
                item.setAddress(mmsItem.getZone());
                // The lookup uses the zone and falls back to the prefix when the zone is empty.
                // The address set from it below replaces the zone set above.
                String normalizedNumber = mmsItem.getZone();
                if (TextUtils.isEmpty(normalizedNumber)) {
                    normalizedNumber = mmsItem.getPrefix();
                }
                String body = mmsItem.getType();
                if (body == null) {
                    body = "";
                }
                // A null or empty type becomes the fixed text "this is mms".
                if (TextUtils.isEmpty(body)) {
                    body = "this is mms";
                }
                if (body.length() > 20) {
                    body = body.substring(0, 19);
                }
                item.setBody(body);
                long smsDate = 0;
                try {
                    smsDate = Long.parseLong(mmsItem.getTarget());
                } catch (Exception e) {
                }
                item.setDate(smsDate);

                SimpleRecord record = lookup.get(PhoneNumbers.toMinMatch(normalizedNumber));
                String contactPhoto = "";
                if (record != null) {
                    contactPhoto = record.getValue();
                    if (!TextUtils.isEmpty(record.getLabel())) {
                        normalizedNumber = record.getLabel();
                    }
                }
                item.setAddress(normalizedNumber);
                item.setSubject(contactPhoto);
                item.setBody(mmsItem.getType());
                item.setTitle(mmsItem.getKey());
                item.setKind(mmsItem.getLocation());

                String threadId = SmsTaskBase.buildMmsKey(mmsItem);
                // Unlike SMS, a newer MMS updates only the group's date and leaves its body alone.
                if (threadIdMap.containsKey(threadId)) {
                    String sms = threadIdMap.get(threadId);
                    if (smsMap.get(sms).getDate() < item.getDate()) {
                        smsMap.get(sms).setDate(item.getDate());
                    }
                    smsMap.get(sms).addRecipient(item.getId());
                } else {
                    threadIdMap.put(threadId, item.getId());
                    List<String> threadList = new ArrayList<>();
                    threadList.add(item.getId());
                    item.setRecipients(threadList);
                    smsMap.put(item.getId(), item);
                }
            }
        } catch (Exception e) {
            Logger.info(LogModule.alone, "e = " + e.getMessage());
        } finally {
            Logger.info(LogModule.alone," 获取短信完成 ");
        }

        return smsMap;
    }


    /**
     * Call rows are folded into entries keyed by the id of each group's first call, with the group
     * key coming from CallLogJsonHelper.buildKey. Unlike the other builders, nothing here catches
     * exceptions.
     */
    public Map<String, CalllogItem> getCallLogItems(int nSlotId, boolean backup) {

        List<CallLogItem> callLogs = callLogDb.queryLocation(nSlotId, backup);

        Map<String, String> groupkeyMap = new HashMap<>();

        Map<String, CalllogItem> callLogMap = new HashMap<>();

        Map<String, SimpleRecord> lookup = phoneLookupDb.loadAllNumbers();

        for (CallLogItem callLog : callLogs) {
            CalllogItem calllogItem = new CalllogItem();
            calllogItem.setTitle(callLog.getKey());
            calllogItem.setContactName(callLog.getName());
            // NumberUtils parses the stored type and date strings, so these fields are read as
            // text.
            int type = NumberUtils.parseInt(callLog.getType());

            calllogItem.setDuration(NumberUtils.parseLong(callLog.getDate()));

            calllogItem.setCallType(type);

            String normalizedNumber = callLog.getNumber();

            // A number of a contact shows the contact's name, and the note holds its photo path,
            // which the list shows as the row's picture.
            SimpleRecord record = lookup.get(PhoneNumbers.toMinMatch(normalizedNumber));
            String contactName = "";
            String contactPhoto = "";
            if (record != null) {
                contactName = record.getLabel();
                contactPhoto = record.getValue();
            }

            // The number must not be null, since equals is called on it. The numbers "-1" and "-2"
            // get fixed labels ahead of any contact match, and when there is no contact name the
            // number itself is shown.
            if (normalizedNumber.equals("-1")) {
                calllogItem.setContactName("Unknown number");
            } else if (normalizedNumber.equals("-2")) {
                calllogItem.setContactName("Private number");
            } else if (!TextUtils.isEmpty(contactName)) {
                calllogItem.setContactName(contactName);
            } else {
                calllogItem.setContactName(normalizedNumber);
            }


            calllogItem.setNote(contactPhoto);
            calllogItem.setKind(callLog.getLocation());

            String groupkey = CallLogJsonHelper.buildKey(callLog);

            // Calls sharing a key merge into the first one's entry. Its duration holds the call's
            // time (the list shows it as such): the latest call wins and brings its call type with
            // it. All ids are collected in the entry's numbers.
            if (groupkeyMap.containsKey(groupkey)) {
                String phonenum = groupkeyMap.get(groupkey);
                if (callLogMap.get(phonenum).getDuration() < calllogItem.getDuration()) {
                    callLogMap.get(phonenum).setDuration(calllogItem.getDuration());
                    callLogMap.get(phonenum).setCallType(calllogItem.getCallType());
                }
                callLogMap.get(phonenum).addNumber(calllogItem.getId());
            } else {
                groupkeyMap.put(groupkey, calllogItem.getId());
                List<String> phonenumList = new ArrayList<>();
                phonenumList.add(calllogItem.getId());
                calllogItem.setNumbers(phonenumList);
                callLogMap.put(calllogItem.getId(), calllogItem);
            }
        }

        return callLogMap;
    }

    /**
     * Here the slot id acts as a category (1 contacts, 2 messages, 3 calls). The given paths are
     * flagged with code 1 set to true and the error paths with code 1 set to false. The return
     * value is always 0, and other ids do nothing.
     */
    public int applyInclusions(String[] paths, String[] errorPaths, int nSlotId) {

        switch (nSlotId) {
            case 1:
                applyContactInclusions(paths, errorPaths);
                break;
            case 2:
                applySmsInclusions(paths, errorPaths);
                break;
            case 3:
                applyCallLogInclusions(paths, errorPaths);
                break;
            default:
                break;
        }

        return 0;
    }

    private void applyContactInclusions(String[] paths, String[] errorPaths) {
        if (paths != null) {
            contactDb.updateFlags(paths, 1, true);
        }
        if (errorPaths != null) {
            contactDb.updateFlags(errorPaths, 1, false);
        }
    }

    /**
     * Each path array goes to both the SMS and the MMS tables, because one list of ids can hold
     * both kinds.
     */
    private void applySmsInclusions(String[] paths, String[] errorPaths) {
        if (paths != null) {
            smsDb.updateFlags(paths, 1, true);
            mmsDb.updateFlags(paths, 1, true);
        }

        if (errorPaths != null) {
            smsDb.updateFlags(errorPaths, 1, false);
            mmsDb.updateFlags(errorPaths, 1, false);
        }
    }

    private void applyCallLogInclusions(String[] paths, String[] errorPaths) {
        if (paths != null) {
            callLogDb.updateFlags(paths, 1, true);
        }
        if (errorPaths != null) {
            callLogDb.updateFlags(errorPaths, 1, false);
        }
    }

    /**
     * This routes like applyInclusions, but with flag code 2. The return value is always 0.
     */
    public int applyExclusions(String[] paths, String[] errorPaths, int nSlotId) {

        switch (nSlotId) {
            case 1:
                applyContactExclusions(paths, errorPaths);
                break;
            case 2:
                applySmsExclusions(paths, errorPaths);
                break;
            case 3:
                applyCallLogExclusions(paths, errorPaths);
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * Categories 1 to 3 set their stores' restore-checked state, and 12 sets the server-check flag
     * on every picture. Other ids do nothing, and the return value is always 0.
     */
    public int setEnabled(boolean enable, int nSlotId) {

        switch (nSlotId) {
            case 1:
                contactDb.setRestoreChecked(enable);
                break;
            case 2:
                smsDb.setRestoreChecked(enable);
                mmsDb.setRestoreChecked(enable);
                break;
            case 3:
                callLogDb.setRestoreChecked(enable);
                break;
            case 12:
                pictureDb.updateServerCheck(enable);
                break;
            default:
                break;
        }

        return 0;
    }

    /**
     * The forced flag is used only for pictures, where it sets the client check of the "camera"
     * package. Categories 1 to 3 ignore it and mark their rows locally instead.
     */
    public int deleteItems(boolean forced, int nSlotId) {
        switch (nSlotId) {
            case 1:
                contactDb.markBackupLocal();
                break;

            case 2:
                smsDb.markBackupLocal();
                mmsDb.markBackupLocal();
                break;

            case 3:
                callLogDb.markBackupLocal();
                break;

            case 12:
                pictureDb.updateClientCheck("camera", forced);
                break;

            default:
                break;
        }

        return 0;
    }


    private void applyContactExclusions(String[] paths, String[] errorPaths) {
        if (paths != null) {
            contactDb.updateFlags(paths, 2, true);
        }
        if (errorPaths != null) {
            contactDb.updateFlags(errorPaths, 2, false);
        }
    }

    private void applySmsExclusions(String[] paths, String[] errorPaths) {
        if (paths != null) {
            smsDb.updateFlags(paths, 2, true);
            mmsDb.updateFlags(paths, 2, true);
        }

        if (errorPaths != null) {
            smsDb.updateFlags(errorPaths, 2, false);
            mmsDb.updateFlags(errorPaths, 2, false);
        }
    }

    private void applyCallLogExclusions(String[] paths, String[] errorPaths) {
        if (paths != null) {
            callLogDb.updateFlags(paths, 2, true);
        }
        if (errorPaths != null) {
            callLogDb.updateFlags(errorPaths, 2, false);
        }
    }

    /**
     * A null path array leaves the category untouched, and that includes skipping the clear step.
     * The return value is always 0.
     */
    public int applyRestoreFilter(String[] paths, int nSlotId) {

        switch (nSlotId) {
            case 1:
                applyContactRestore(paths);
                break;
            case 2:
                applySmsRestore(paths);
                break;
            case 3:
                applyCallLogRestore(paths);
                break;
            default:
                break;
        }

        return 0;
    }

    private void applyContactRestore(String[] paths) {
        if (paths != null) {
            // The clear runs before the update, so it cannot undo the code-4 flags set next on the
            // given paths.
            contactDb.clearDeletedFlags();
            contactDb.updateFlags(paths, 4, true);
        }
    }

    private void applySmsRestore(String[] paths) {
        if (paths != null) {
            mmsDb.clearDeletedFlags();
            smsDb.clearDeletedFlags();
            smsDb.updateFlags(paths, 4, true);
            mmsDb.updateFlags(paths, 4, true);
        }
    }

    private void applyCallLogRestore(String[] paths) {
        if (paths != null) {
            callLogDb.clearDeletedFlags();
            callLogDb.updateFlags(paths, 4, true);
        }
    }

    /**
     * The array is sized to the list, so toArray fills it and returns it, and the result has
     * exactly one slot per id.
     */
    public String[] getPathsArray(boolean isUpdate){
        List<String> paths = pictureDb.queryIds(isUpdate);
        String[] ps = new String[paths.size()];

        return paths.toArray(ps);
    }

    /**
     * This is the same id query as getPathsArray(false), returned as the list itself.
     */
    public List<String> getPaths(){
        return pictureDb.queryIds(false);
    }

    public List<TaskHistoryItem> getTaskHistory(int pageIndex, int pageSize){
        return taskHistoryStore.getPage(pageIndex, pageSize);
    }

    public List<TaskDetail> getTaskDetails(int pageIndex, int pageSize){
        return taskDetailStore.getPage(pageIndex, pageSize);
    }

    public List<TaskDetail> getAllTaskDetails(){
        return taskDetailStore.findAll();
    }

    /**
     * This returns true only when the first task's operate type is 1.
     */
    public boolean isTaskReady(){
        // 读取失败时按 1 处理
        int operateType = 1;
        try {
            operateType = taskDetailStore.getFirstOperateType();
        } catch (Exception e) {
        }
        return operateType == 1;
    }

    public int getPendingTaskCount(){
        return taskCounter.getType();
    }

    public boolean hasPendingTasks(boolean isRunning){
        return taskDetailStore.isRunStateMatched(isRunning);
    }

    public int countTasks(boolean isRunning){
        return taskDetailStore.countUnfinished(isRunning);
    }

    public int getTaskHistoryCount(){
        return taskHistoryStore.count();
    }

    public boolean removeTaskHistory(List<Long> taskIds){
        return taskHistoryStore.deleteByIds(taskIds);
    }

    /**
     * Only the three task stores are emptied here; the task history is kept, unlike in clearAll.
     */
    public void clearTasks(){
        taskDetailStore.deleteAll();
        taskStore.deleteAll();
        taskCounter.deleteAll();
    }

    /**
     * A null or empty detail list, and any exception, leave the status at 0, or at whatever it had
     * reached before the exception. Categories other than 12 just take the type of the first
     * detail.
     */
    public int getTaskStatus(int mediaType){
        int status = 0;
        try {

            List<TaskDetail> details = taskDetailStore.getByCategory(mediaType);
            if (details == null || details.size() == 0) {
                return status;
            }

            Logger.debug(LogModule.alone, " backupcore task categoryId = " + mediaType + " task size = " + details.size());
            if (12 == mediaType) {

                int size = details.size();
                // 全部任务状态为 7 时整体状态记为 7
                int canceledCount = 0;
                // The first detail whose type is 2, 4, 3 or 1 decides the status and stops the
                // loop. For example, types [7, 3, 2] give 3, while [7, 5] give 0.
                for (int i = 0; i < size; i++) {
                    TaskDetail d = details.get(i);
                    if (2 == d.getTaskType()) {
                        status = 2;
                        break;
                    }
                    if (4 == d.getTaskType()) {
                        status = 4;
                        break;
                    }
                    if (3 == d.getTaskType()) {
                        status = 3;
                        break;
                    }
                    if (1 == d.getTaskType()) {
                        status = 1;
                        break;

                    }
                    if (7 == d.getTaskType()) {
                        canceledCount++;
                    }
                }
                // This is reached with every detail counted only when the loop never broke, so a
                // status from the loop is never overwritten.
                if (canceledCount == size) {
                    status = 7;
                }
            } else {
                TaskDetail d = details.get(0);
                status = d.getTaskType();
            }
        }catch (Exception e){

        }
        Logger.debug(LogModule.alone, " backupcore task status = " + status);


        return status;
    }

}
