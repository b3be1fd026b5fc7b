/*
 * Backs up contacts from a local contacts database to a server in batches of 200, restores them
 * into the Android contacts provider, syncs contact groups both ways, deletes remote entries and
 * logs diagnostic counts. Each operation follows a count/prepare/run sequence: countBackup and
 * prepareBackup before backupData (which calls executeBackup and then saveBatch per batch),
 * countRestore and prepareRestore before restoreData, and countDelete before deleteData. The
 * prepare methods fill pendingBackupList or pendingRestoreList, which the run methods take and
 * null out, so prepare must come first. A [count, size] pair given to setEstimates is used instead
 * of a fresh estimate and cleared after each run. After a restore, a map from item key to raw
 * contact id is written to a file so that checkRelationAndReport can later log keys whose contacts
 * have disappeared.
 */
package com.drarivik.cyrero.sdk.core;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import com.drarivik.common.util.NumberUtils;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.AppPaths;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.callback.ProgressListener;
import com.drarivik.cyrero.sdk.callback.TransferListener;
import com.drarivik.cyrero.sdk.core.db.ContactGroupTable;
import com.drarivik.cyrero.sdk.core.db.ContactsDb;
import com.drarivik.cyrero.sdk.core.db.item.BackupRecord;
import com.drarivik.cyrero.sdk.core.db.item.ContactItem;
import com.drarivik.cyrero.sdk.platform.PortingException;
import com.drarivik.cyrero.sdk.platform.SdkRegistry;
import com.drarivik.cyrero.sdk.http.HttpRequester;
import com.drarivik.cyrero.sdk.http.request.PathList;
import com.drarivik.cyrero.sdk.http.request.RequestInfo;
import com.drarivik.cyrero.sdk.report.ContactBackupReport;
import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.cyrero.sdk.storage.BackupStorage;
import com.drarivik.cyrero.sdk.user.AccountUtils;
import com.drarivik.cyrero.sdk.file.AesUtil;

public class ContactsBackup implements BackupTask {

	/**
	 * Number of items in the current backup run, set by backupData and used to build
	 * progressPercents.
	 */
	int totalCount = 0;
	/**
	 * Filled by prepareBackup and taken and nulled by backupData, which calls size() on it without
	 * a null check.
	 */
	private List<ContactItem> pendingBackupList = null;
	private List<ContactItem> pendingRestoreList = null;
	protected ContactGroupTable groupDb = null;
	protected ContactsDb contactDb = null;
	TransferListener reporter = null;
	private Context context = null;	
	BackupManager networkClient = null;
	/**
	 * Volatile because cancel() may run on another thread; the loops only read it between items,
	 * so a provider or network call already running is not stopped by it.
	 */
	private volatile boolean cancelled = false;
	private SmsProgressListener progressTracker;
	/**
	 * Set to true when a batched applyBatch fails. After that, each remaining contact is inserted
	 * on its own. No shown code resets it, so later restores on this instance also insert one by
	 * one.
	 */
	private boolean singleInsertMode = false;
	/**
	 * Taken from ContactRestorer.isBackupSupported(). It decides whether local flags are updated
	 * by contact key with true, or by item key with false.
	 */
	private boolean specialDeviceMode = false;
	private ContactRestorer contactFilter = new ContactRestorer();
	/**
	 * Cumulative fraction of the run finished after each 200-item batch; the last entry is always
	 * 1.
	 */
	float[] progressPercents;
	int processedBatchCount = 0;
	/**
	 * Reset to 100 by executeBackup, then increased by saveBatch with photo file lengths and the
	 * encoded request length.
	 */
	long processedBytes = 0;
	private int successCount;
	/**
	 * The [count, size] pair from setEstimates. It is preferred over a fresh estimate and nulled
	 * at the end of backupData and restoreData.
	 */
	private long[] cachedCounts;
	
	/**
	 * Gets the Context from SdkRegistry, which is where the declared PortingException can come
	 * from. Builds its own contact and group table helpers.
	 */
	public ContactsBackup(TransferListener listener, BackupManager client) throws PortingException {
		this.context = SdkRegistry.getContextProvider().getContext();
		this.reporter = listener;
		this.networkClient = client;
		this.contactDb = new ContactsDb(this.context);
		this.groupDb = new ContactGroupTable(this.context);
		this.specialDeviceMode = ContactRestorer.isBackupSupported();
	}

	/**
	 * Returns 0 without reporting while cancelled. Otherwise it reports the cached or freshly
	 * estimated count and size, and returns the count truncated to int.
	 */
	@Override
	public int countBackup(String[] keys, boolean isPhotoRelated) {
		if(this.cancelled) {
			return 0;
		}
		
		long[] sizeCounts = this.cachedCounts == null? this.estimateBackupSize(isPhotoRelated) : this.cachedCounts;
		this.reporter.onItemCompleted(1, (int)sizeCounts[0], sizeCounts[1]);
		
		return (int)sizeCounts[0];
	}

	/**
	 * With null keys it loads every item checked with code 1 and takes the reported count from the
	 * estimate. With keys it loads those items but takes the count from countGroupsByKeys. It
	 * always returns 0.
	 */
	@Override
	public int prepareBackup(String[] keys, boolean isPhotoRelated) {
		this.pendingBackupList = null;
		int itemCount;
		
		if(keys == null) {
			this.pendingBackupList = this.contactDb.queryChecked(1, isPhotoRelated);
			long[] sizeCounts = this.estimateBackupSize(isPhotoRelated);
			itemCount = (int) sizeCounts[0];
		} else {
			this.pendingBackupList = this.contactDb.queryByKeys(keys);
			itemCount = this.contactDb.countGroupsByKeys(keys);
		}
		
		this.reporter.onItemsResumed(1, itemCount, this.pendingBackupList);
		
		return 0;
	}

	/**
	 * Splits the run into ceil(total/200) batches for progress. For example, 450 items give
	 * 450/200 = 2 with remainder 50, so 3 batches and progressPercents of about [0.444, 0.889, 1].
	 * The pending list must have been set by prepareBackup.
	 */
	@Override
	public int backupData(String rootName, SyncResult syncResult, boolean isPhotoRelated) {
		// Read back by executeBackup when it builds the ContactBackupReport.
		BackupSettings.getInstance().setFirstContactsBackup(true);
		int avgSize = 0;
		List<ContactItem> backupItems = this.pendingBackupList;
		this.pendingBackupList = null;
		BackupStorage.setCustomBackupRoot(rootName);
		this.totalCount = backupItems.size();
		
		Logger.info(LogModule.backup, "联系人备份开始, 本次需要备份个数: " + this.totalCount);
		
		// Nothing to back up returns 102400 before executeBackup runs; cachedCounts is not cleared
		// on this path.
		if(this.totalCount == 0) {
			return 102400;
		}
		
		int ret;
		
		avgSize = this.totalCount / 200;
		
		if(this.totalCount % 200 != 0){
			avgSize++;
		}
		
		long[] countAndSize = this.cachedCounts == null? this.estimateBackupSize(isPhotoRelated) : this.cachedCounts;
		
		
		this.progressPercents = new float[avgSize];
		if(avgSize != 1){
			for(int i = 0; i < avgSize; i++){
				if(i == avgSize - 1){
					this.progressPercents[i] = 1;
				} else {
					// Fraction after batch i is (i+1)*200/total. For 450 items, batch 0 gives
					// 200/450 ≈ 0.444.
					this.progressPercents[i] = (float)((i+1) * 200 * 1.0 / this.totalCount);
				}
			}
		} else {
			this.progressPercents[0] = 1;
		}
		this.progressTracker = new SmsProgressListener(this);
		
		ret = this.executeBackup(backupItems, syncResult, countAndSize, this.progressTracker, this.totalCount);
		
		// Drops the caller's estimate so the next run recomputes it unless setEstimates is called
		// again.
		this.cachedCounts = null;
		return ret;
	}

	/**
	 * Estimates only when not cancelled, reports count and size to the listener, and returns the
	 * count (0 while cancelled).
	 */
	@Override
	public int countRestore(String[] arg0) {
		int totalCount = 0;
		if(!this.cancelled){
			long[] countAndSize = this.estimateRestoreSize();
			totalCount = (int)countAndSize[0];
			this.reporter.onItemFailed(1, totalCount, countAndSize[1]);
		}
		return totalCount;
	}

	/**
	 * With null keys it loads items checked with code 2 (photo flag false), otherwise the items
	 * for the given keys. Reports the estimated count with the list and returns 0.
	 */
	@Override
	public int prepareRestore(String[] keys) {
		this.pendingRestoreList = null;
		
		if(keys == null){
			this.pendingRestoreList = this.contactDb.queryChecked(2, false);
		} else {
			this.pendingRestoreList = this.contactDb.queryByKeys(keys);
		}
		
		long[] countAndSize = this.estimateRestoreSize();
		int totalCount = (int)countAndSize[0];
		this.reporter.onItemsFailed(1, totalCount, this.pendingRestoreList);
		return 0;
	}

	/**
	 * Inserts the pending items into the contacts provider, normally as batched provider
	 * operations, or one contact at a time once singleInsertMode is set. It then copies the new
	 * raw contact ids onto the items, saves the key-to-id map, writes avatars, and works out
	 * success and failure from the local database. Returns 102400 when nothing is pending, -15 on
	 * cancel with failures, 1 on other failures, and 0 when every item counts as restored.
	 */
	@Override
	public int restoreData(String localBackupRoot, SyncResult result) {
		List<ContactItem> restoreItems = this.pendingRestoreList;
		this.pendingRestoreList = null;
		List<String> success = new ArrayList<String>();
		Logger.info(LogModule.restore, "本次需要还原联系人的个数:" + restoreItems.size() + "是否是单个插入模式:" + this.singleInsertMode);
		int ret = 102400;
		int totalCount = restoreItems.size();
		if(totalCount == 0)
		{
			return ret;
		}
		ret = 0;
		ContentResolver cr = this.context.getContentResolver();
		// ops collects provider operations for the current batch. opPointer maps the index of each
		// item's first operation to that item's key, so recordInsertedIds can read the raw contact
		// id from the result at that index. guidRawIdMap collects key-to-id pairs across all
		// batches.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		SparseArray<String> opPointer = new SparseArray<String>();
		Map<String, Long> guidRawIdMap = new HashMap<String, Long>();
		String tmpGuid = null;
		// The value from each item's getRingtone is checked against the installed authenticator
		// types. Values that are not found are collected, and their distinct count is stored after
		// the run.
		String[] authenticatorTypes = AccountUtils.getAuthenticatorTypes(this.context);
		Set<String> unSupport = new HashSet<String>();
		if(this.specialDeviceMode){
			Logger.info(LogModule.restore, "[contacts]是特殊机型");
		}
			
		// The total used for success and failure comes from the estimate, so it can differ from
		// restoreItems.size().
		long[] countAndSize = this.cachedCounts == null ? this.estimateRestoreSize() : this.cachedCounts;
		totalCount = (int)countAndSize[0];
		long totalSize = countAndSize[1];
		this.reporter.onItemProgress(1, restoreItems.size(), totalSize);
		
		// Creates missing groups in the provider first, so that ContactRestorer can link contacts
		// to group ids through this map.
		Map<String, String> groupIdMap = this.insertGroups();

		ContentProviderResult[] insertRet;
		this.successCount = 0;
		// listForSp holds contact keys for flag updates. listOfGuid holds item keys that may have
		// succeeded. listForSpOfGuid holds item keys not yet confirmed. A successful commit clears
		// listForSpOfGuid; a failure clears listOfGuid, so each report counts the batch as done or
		// failed.
		List<String> listForSp = new ArrayList<String>();
		List<String> listOfGuid = new ArrayList<String>();
		List<String> listForSpOfGuid = new ArrayList<String>();
		// Fixed per-item size used to turn counts into the byte figures sent to the listener.
		long calcSize = this.contactDb.getItemSize();
		for(ContactItem item : restoreItems){
			if(this.cancelled) break;
			
			try {
				listForSp.add(item.getContactKey());
				
				listOfGuid.add(item.getKey());
				listForSpOfGuid.add(item.getKey());
				// Taken before this item's operations are appended, so it is the index of the
				// item's first operation within the batch.
				int seq = ops.size();
				tmpGuid = item.getRingtone();
				if(!ContactRestorer.containsString(authenticatorTypes, tmpGuid)){
					unSupport.add(tmpGuid);
				}
				
				if(!this.singleInsertMode){
					boolean needCommit = false;
					// 操作数过多时先提交已拼接的一批
					if(seq >= 280){
						needCommit = true;
					}
					if(needCommit){
						listForSp.remove(listForSp.size() - 1);
						listOfGuid.remove(listOfGuid.size() - 1);
						listForSpOfGuid.remove(listForSpOfGuid.size() - 1);
						try {
							insertRet = cr.applyBatch(ContactsContract.AUTHORITY, ops);
							this.recordInsertedIds(insertRet, opPointer, guidRawIdMap);
							opPointer.clear();
							listForSpOfGuid.clear();
							if(this.specialDeviceMode){
								this.contactDb.updateFlags(listForSp, 3, true);
							}else{
								this.contactDb.updateFlags(listOfGuid, 3, false);
							}
						} catch (Exception e) {
							// Any failure of the batch switches the remaining items to single
							// inserts. The log text is the first six stack-trace lines joined with
							// ';', since the loop adds line i and stops after i reaches 5.
							this.singleInsertMode = true;
							String desc = "";
							if(e != null)
							{
								desc = Logger.stackTraceOf(e);
								String[] lines = new String[0];
								try
								{
									lines = desc.split("\n");
									desc = "";
								}
								catch(Exception ex)
								{
									
								}
								for(int i = 0; i < lines.length; i++)
								{
									desc += lines[i] + ";";
									if(i >= 5)
									{
										break;
									}
								}
							}
							Logger.error(LogModule.restore, "还原时插入联系人信息异常, 异常信息:" + desc);
							ret = 1;
							listOfGuid.clear();
						}
						
						// On success listForSpOfGuid was cleared, so the report shows every key as
						// submitted. On failure listOfGuid was cleared, so every key shows as
						// unsubmitted.
						success.addAll(listOfGuid);
						int submittedCount = listOfGuid.size();
						int unsubmittedCount = listForSpOfGuid.size();
						this.reporter.onTaskDetailed(1, submittedCount, unsubmittedCount, submittedCount * calcSize, unsubmittedCount * calcSize, listOfGuid, listForSpOfGuid);
						listForSp.clear();
						ops.clear();
						seq = 0;
						listOfGuid.clear();
						listForSpOfGuid.clear();
						needCommit = false;
						listForSp.add(item.getContactKey());
						listOfGuid.add(item.getKey());
						listForSpOfGuid.add(item.getKey());
					}
				}
				if(!this.singleInsertMode){
					opPointer.put(seq, item.getKey());
					this.contactFilter.buildInsertOperations(item, ops, groupIdMap, this.specialDeviceMode, seq);
				}else{
					// In this mode the lists are cleared after each item, so they hold only the
					// current contact when flags are updated and the result is reported.
					boolean inserted = this.contactFilter.insertContact(this.context, item, groupIdMap, this.specialDeviceMode);
					if(inserted){
						if(this.specialDeviceMode){
							this.contactDb.updateFlags(listForSp, 3, true);
						}else{
							this.contactDb.updateFlags(listOfGuid, 3, false);
						}
						success.addAll(listOfGuid);
						listForSpOfGuid.clear();
					} else {
						ret = 1;
						listOfGuid.clear();
					}
					this.reporter.onTaskDetailed(1, listOfGuid.size(), listForSpOfGuid.size(), listOfGuid.size() * calcSize, listForSpOfGuid.size() * calcSize, listOfGuid, listForSpOfGuid);
					ops.clear();
					listOfGuid.clear();
					listForSpOfGuid.clear();
					listForSp.clear();
				}
			} catch (Exception e) {
				String errMsg = "";
				if(e != null)
				{
					errMsg = e.getMessage();
				}
				Logger.error(LogModule.restore, "还原联系人拼接基本信息时异常, 异常信息:" + errMsg);
				ret = 1;
			}
		}
		try {
			// Commits the last partial batch, which the loop never flushes.
			if(ops.size() > 0){
				insertRet = cr.applyBatch(ContactsContract.AUTHORITY, ops);
				this.recordInsertedIds(insertRet, opPointer, guidRawIdMap);
				opPointer.clear();
			}
			
			// Copies the new raw contact ids onto the items, because restoreAvatars writes each
			// photo to contact.getContactId().
			for(int i = 0; i < restoreItems.size(); i++)
			{
				tmpGuid = restoreItems.get(i).getKey();
				if(guidRawIdMap.containsKey(tmpGuid))
				{
					long rawContactId = guidRawIdMap.get(tmpGuid);
					restoreItems.get(i).setContactId(rawContactId);
				}
			}
			
			listForSpOfGuid.clear();
			// Saves only this run's ids, replacing whatever the file held before; reportLostKeys
			// later reads it.
			saveRelationMap(this.context, guidRawIdMap);
			guidRawIdMap.clear();
			if(this.specialDeviceMode){
				this.contactDb.updateFlags(listForSp, 3, true);
			}else{
				this.contactDb.updateFlags(listOfGuid, 3, false);
			}
		} catch (Exception e) {
			// If the final commit fails, the keys of that batch are reported as unsubmitted and
			// the run is marked as failed.
			this.singleInsertMode = true;
			String desc = "";
			if(e != null)
			{
				desc = Logger.stackTraceOf(e);
				String[] lines = new String[0];
				try
				{
					lines = desc.split("\n");
					desc = "";
				}
				catch(Exception ex)
				{
				}
				for(int i = 0; i < lines.length; i++)
				{
					desc += lines[i] + ";";
					if(i >= 5)
					{
						break;
					}
				}
			}
			Logger.error(LogModule.restore, "[last]还原时插入联系人信息异常, 异常信息:" + desc);
			ret = 1;
			listOfGuid.clear();
		}
		
		success.addAll(listOfGuid);
		// Runs after all inserts so that the raw contact ids are already set on the items.
		this.restoreAvatars(restoreItems);

		int cnCount = listOfGuid.size();
		int cnnCount = listForSpOfGuid.size();
		this.reporter.onTaskDetailed(1,cnCount, cnnCount, cnCount * calcSize, cnnCount * calcSize, listOfGuid, listForSpOfGuid);
		
		// 最后计算一下同步成功条数和同步失败条数
		int sc = 0;
		int fc = 0;
		
		if(success.size() > 0)
		{
			// Success is what the local database reports for the collected keys, capped at the
			// estimated total. For example, total 500 and 480 counted gives fc 20, so ret becomes
			// 1, or -15 if cancelled. When fc is 0, ret is forced to 0 even if a batch had failed.
			sc = this.contactDb.countByKeys(success);
		}
		
		if(sc > totalCount)
		{
			sc = totalCount;
		}
		
		fc = totalCount - sc;
		
		this.successCount = sc;
		
		if(fc != 0)
		{
			if(this.cancelled)
			{
				ret = -15;
			}
			else if(ret == 0){
				ret = 1;
			}
		}
		else
		{
			ret = 0;
		}
		
		// 最后上报一次最终的结果
		this.reporter.onTaskUpdated(1, sc, fc, sc * calcSize, fc * calcSize, ret);
		
		if (result != null){
			result.setTotal(totalCount);
			result.setSuccess(sc);
			result.setFailed(fc);
		}
		
		listForSpOfGuid.clear();
		listOfGuid.clear();
		listForSp.clear();
		
		this.cachedCounts = null;
		
		Logger.info(LogModule.restore, "本次还原联系人完成, 返回值:" + ret + "成功数:" + sc + "失败数:" + fc);
		// Stores the unsupported-value count and the restored count, refreshes the stored system
		// contact count, and then logs the diagnostic summary.
		BackupSettings.getInstance().setPhotoTrimUnsupportAccountCount(unSupport.size());
		BackupSettings.getInstance().setPhotoTrimRestoreContactCount(sc);
		calcSystemContactCount(this.context);
		reportRecordInfo(this.context);
		return ret;
	}
	
	/**
	 * Returns the system contact count stored by the last calcSystemContactCount call.
	 */
	public static long getRecordedSystemCount(){
		return BackupSettings.getInstance().getPhotoTrimLastSystemContactCount();
	}
	
	/**
	 * Counts contacts through LocalContactSync and stores the result as the new recorded count,
	 * replacing the previous one.
	 */
	public static long calcSystemContactCount(Context context){
		Logger.error(LogModule.restore, "calcSystemContactCount 1");
		long systemNum = LocalContactSync.countContacts(context);
		BackupSettings localSettings = BackupSettings.getInstance();
		localSettings.setPhotoTrimLastSystemContactCount(systemNum);
		Logger.error(LogModule.restore, "calcSystemContactCount 2");
		return systemNum;
	}
	
	/**
	 * Only logs: the stored system and restore counts, the database totals for location codes 1
	 * and 2, the unsupported-value count, and every local account's type and name.
	 */
	public static void reportRecordInfo(Context context){
		Logger.error(LogModule.restore, "recodeReportInfo 1");
		
		//系统联系人数量
		long systemNum = BackupSettings.getInstance().getPhotoTrimLastSystemContactCount();
		Logger.info(LogModule.restore, "系统联系人数量: " + systemNum);
		
		//本次恢复联系人数量
		int restoreNum = BackupSettings.getInstance().getPhotoTrimRestoreContactCount();
		Logger.info(LogModule.restore, "本次恢复联系人数量: " + restoreNum);
		
		ContactsDb contactsDb = ContactsDb.getInstance(context);
		
		//cmb库有联系人数量
		long cmbNum = contactsDb.countBackupable();
		Logger.info(LogModule.restore, "cmb库有联系人数量:" + cmbNum);
		
		//还没备份的数量
		long backNum = contactsDb.countLocation(1);
		Logger.info(LogModule.restore, "还没备份的数量:" + backNum);
		
		//还没恢复的数量
		long restorNum = contactsDb.countLocation(2);
		Logger.info(LogModule.restore, "还没恢复的数量:" + restorNum);
		
		//不支持的账号的数量
		int unsuptCount = BackupSettings.getInstance().getPhotoTrimUnsupportAccountCount();
		Logger.info(LogModule.restore, "不支持的账号的数量:" + unsuptCount);

		//本地账号名字和类型
		Account[] accounts = AccountUtils.getAccounts(context);
		if(accounts == null)
		{
			Logger.info(LogModule.restore, "本地账号类型和名字:null");
		}
		else
		{
			for(Account account : accounts)
			{
				Logger.info(LogModule.restore, "本地账号类型:" + account.type + ", 名字:" + account.name);
			}
		}
		
		Logger.error(LogModule.restore, "recodeReportInfo 2");
	}
	
	/**
	 * Reads the recorded count before calcSystemContactCount overwrites it. If the device now has
	 * fewer contacts than recorded, it logs the lost keys.
	 */
	public static void checkRelationAndReport(Context context){
		long lastRecord = getRecordedSystemCount();
		long currSystem = calcSystemContactCount(context);
		if(lastRecord > currSystem){
			reportLostKeys(context);
		}
		
		reportRecordInfo(context);
	}
	
	/**
	 * Loads the saved key-to-raw-id map and logs each key whose id is no longer in the current
	 * contact id set. For example, {a:5, b:9} against ids {5} logs b. A missing or empty map does
	 * nothing.
	 */
	public static void reportLostKeys(Context context){
		Map<String, Long> relation = loadRelationMap(context);
		if(relation == null || relation.size() == 0){
			return;
		}
	
		Set<Long> curr =  LocalContactSync.queryContactIdSet(context);
		List<String> lostKeys =  new ArrayList<String>();
		Long oldId = null;
		for(String key : relation.keySet()){
			oldId = relation.get(key);
			if(!curr.contains(oldId)){
				lostKeys.add(key);
			}
		}
		
		relation.clear();
		curr.clear();
		
		for(String lostKey : lostKeys){
			Logger.info(LogModule.restore, "反馈时丢失的 key : " + lostKey);
		}
		
		lostKeys.clear();
	}
	
	/**
	 * Writes the map with Java serialization to ContactsRelation.txt in the app files directory,
	 * replacing earlier content. I/O errors are printed and not passed to the caller.
	 */
	public static void saveRelationMap(Context context, Map<String, Long> relation){
		File persistFile = new File(AppPaths.getFilesPath(context) + "/ContactsRelation.txt");
		ObjectOutputStream oos = null;
		try {
			if(!persistFile.exists()){
				persistFile.createNewFile();
			}
			oos = new ObjectOutputStream(new FileOutputStream(persistFile));
			oos.writeObject(relation);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(oos != null){
					oos.flush();
					oos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the file is missing or cannot be read or deserialized; the cast to Map is
	 * unchecked.
	 */
	public static Map<String, Long> loadRelationMap(Context context){
		Map<String, Long> relation = null;
		File persistFile = new File(AppPaths.getFilesPath(context) + "/ContactsRelation.txt");
		ObjectInputStream ois = null;
		try {
			if(persistFile.exists()){
				ois = new ObjectInputStream(new FileInputStream(persistFile));
				relation = (Map<String, Long>)ois.readObject();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
		finally {
			try {
				if(ois != null){
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return relation;
	}
	
	/**
	 * Returns at once when ContactRestorer.isAtLeastApi14() is false. Contacts with a positive
	 * value parsed from getAnniversary get their photo file written to the contact, if the file
	 * exists. A failure for one contact is logged and the loop goes on.
	 */
	private void restoreAvatars(List<ContactItem> contacts) {
		if(!ContactRestorer.isAtLeastApi14()) {
			return;
		}
		
		for(ContactItem contact : contacts) {
			final long photoSize = NumberUtils.parseLong(contact.getAnniversary());
			if((photoSize > 0) || (photoSize == Long.MAX_VALUE)) {
				String tmpPath = ContactRestorer.getPhotoFilePath(context, contact);
				File tmpFile = new File(tmpPath);
				if(!tmpFile.exists()) {
					continue;
				}
				FileInputStream inputStream = null;
				try{
					inputStream = new FileInputStream(tmpPath);
					ContactRestorer.writeContactPhoto(contact.getContactId(), inputStream, this.context);
					inputStream.close();
				}catch(IOException e){
					String errMsg = "";
					if(e != null)
					{
						errMsg = e.getMessage();
					}
					Logger.error(LogModule.restore, "还原联系人头像时异常, 异常信息:" + errMsg);
				}				
			}
		}		
	}

	@Override
	public void cancel() {
		this.cancelled = true;
		new Thread() {
			@Override
			public void run() {
				HttpRequester.cancelRequests(2);
			}
		}.start();
	}

	@Override
	public void resume() {
		this.cancelled = false;
	}

	/**
	 * Uploads items in 200-key batches through saveBatch, totals the sizes of submitted and
	 * unsubmitted items, works out success from the local database, reports the result, and
	 * submits a ContactBackupReport. totalCount comes from countAndSize, while totalCount2 (the
	 * list size) is used only for the first report.
	 */
	private int executeBackup(List<ContactItem> backupItems, SyncResult result,
			long[] countAndSize, ProgressListener trackerListener,
			int totalCount2) {
		int ret;
		int totalCount = (int)countAndSize[0];
		int actualCount;
		int uploadGuidCount = 0;
		List<String> listOfCnId = new ArrayList<String>();
		List<String> listOfGuid = new ArrayList<String>();
		List<String> listForSp = new ArrayList<String>();
		List<String> listForSpOfGuid = new ArrayList<String>();
		this.reporter.onItemResumed(1, totalCount2, countAndSize[1]);
		this.successCount = 0;
		
		String excMessage = "";
		try {
			// A group sync failure is logged and does not stop the contact backup.
			this.syncGroups();
		}
		catch(Exception e)
		{
			if(e != null)
			{
				excMessage = e.getMessage();
			}
			Logger.error(LogModule.backup, "backupGroups exception " + excMessage);
		}
		
		// If already cancelled, every item counts as unsubmitted and the loop stops at its first
		// check.
		if(this.cancelled) {
			ret = -15;
			actualCount = totalCount;
		} else {
			actualCount = 0;
			ret = 0;
		}
		
		this.processedBatchCount = 0;
		this.processedBytes = 100;
		if(trackerListener != null)
		{
			trackerListener.onProgress(0, 1);
		}
		excMessage = "";
		Map<String, String> groupNameMap = this.buildGroupNameMap();
		long calcSize = this.contactDb.getItemSize();
		Map<String, ContactItem> backupMap = new HashMap<String, ContactItem>();
		long submittedTotalSize = 0l;
		long unsubmittedTotalSize = 0l;
		int batchRet = 0;
		for(ContactItem item : backupItems) {
			if(this.cancelled) {
				ret = -15;
				break;
			}
			
			// Keyed by item key, so a duplicate key replaces the earlier item in the map while
			// listForSpOfGuid still holds both entries.
			backupMap.put(item.getKey(), item);
			listForSpOfGuid.add(item.getKey());
			if(backupMap.size() >= 200) {
				listForSp.clear();
				try{
					// saveBatch adds confirmed keys to listForSp and listOfGuid and removes them
					// from listForSpOfGuid, so afterwards that list holds only the keys that were
					// not uploaded.
					batchRet = this.saveBatch(backupMap, listForSp, listForSpOfGuid, listOfGuid, groupNameMap, trackerListener);
					if(batchRet != 0){
						ret = batchRet;
					}	
				}catch(Exception e){
					if(e != null){
						excMessage = e.getMessage();
					}
					Logger.error(LogModule.backup, "exception in saveDatByNormal " + excMessage);
				}
				int mct = 0;
				int mcn = 0;
				
				for(String key : listForSp){
					if(backupMap.containsKey(key)){
						mct += backupMap.get(key).getSize();
					}
				}
				
				submittedTotalSize += mct;
				
				for(String key : listForSpOfGuid){
					if(backupMap.containsKey(key)){
						mcn += backupMap.get(key).getSize();
					}
				}
				
				unsubmittedTotalSize += mcn;
				mct += (listOfGuid.size() * calcSize);
				mcn += (listForSpOfGuid.size() * calcSize);
				int cnCount = listOfGuid.size();
				int cnnCount = listForSpOfGuid.size();
				this.reporter.onTaskResumedDetailed(1, cnCount, cnnCount, cnCount * calcSize, cnnCount * calcSize, listOfGuid, listForSpOfGuid);
				listOfCnId.addAll(listOfGuid);
				uploadGuidCount += listOfGuid.size();
				actualCount += listForSpOfGuid.size();
				backupMap.clear();
				listOfGuid.clear();
				listForSpOfGuid.clear();
				this.processedBatchCount++;
				
			}
			
			// These two codes end the run. Every item not yet uploaded counts as unsubmitted; for
			// example, total 1000 with 400 uploaded gives actualCount 600.
			if(batchRet == -16006 || batchRet == -16005){
				actualCount =  totalCount - uploadGuidCount;
				break;
			}
		}
		
		// Sends the last partial batch unless the run was cancelled or stopped. A 0 from this
		// batch keeps any earlier nonzero ret, so a successful last batch does not hide an earlier
		// failure.
		if(!this.cancelled && backupMap.size() > 0 && 
				batchRet != -16006 &&
				batchRet != -16005) {
			listForSp.clear();
			int localRet;
			try {
				localRet = this.saveBatch(backupMap, listForSp, listForSpOfGuid, listOfGuid, groupNameMap, trackerListener);
				if(localRet == 0)
				{
					localRet = ret;
				}
			} catch (Exception e) {
				if(e != null){
					excMessage = e.getMessage();
				}
				Logger.error(LogModule.backup, "备份异常, 异常信息:" + excMessage);
				localRet = ret;
			}
			
			ret = localRet;
			int mct = 0;
			int mcn = 0;
			
			for(String key : listForSp){
				if(backupMap.containsKey(key)){
					mct += backupMap.get(key).getSize();
				}
			}
			
			submittedTotalSize += mct;
			
			for(String key : listForSpOfGuid){
				if(backupMap.containsKey(key)){
					mcn += backupMap.get(key).getSize();
				}
			}
			unsubmittedTotalSize += mcn;
			mct += (listOfGuid.size() * calcSize);
			mcn += (listForSpOfGuid.size() * calcSize);
			int cnCount = listOfGuid.size();
			int cnnCount = listForSpOfGuid.size();
			this.reporter.onTaskResumedDetailed(1, cnCount, cnnCount, cnCount * calcSize, cnnCount * calcSize, listOfGuid, listForSpOfGuid);
			listOfCnId.addAll(listOfGuid);
			uploadGuidCount += listOfGuid.size();
			actualCount += listForSpOfGuid.size();
			backupMap.clear();
			listOfGuid.clear();
			listForSpOfGuid.clear();
		}
		
		// Adds the fixed per-item size for each uploaded and each unsubmitted item on top of the
		// item sizes already summed.
		submittedTotalSize += uploadGuidCount * calcSize;
		unsubmittedTotalSize += actualCount * calcSize;
		int right = 0;
		if(listOfCnId.size() > 0)
		{
			right = this.contactDb.countByKeys(listOfCnId);
		}
		
		// When ret is 0 the whole total counts as successful, whatever the database count was. The
		// value is then capped at totalCount.
		if(ret == 0) {
			Logger.info(LogModule.backup, "actual success count = " + right + " totalCount = " + totalCount);
			right = totalCount;
		}
		
		if(right > totalCount) {
			right = totalCount;
		}
		
		this.successCount = right;
		this.reporter.onTaskResumed(1, right, totalCount - right, submittedTotalSize, unsubmittedTotalSize, ret);
		
		Logger.info(LogModule.backup, "本次联系人备份完成, 返回值:" + ret + ",成功数:" + right + "失败数:" + (totalCount - right));
		if (result != null) {
			result.setTotal(totalCount);
			// The result uses the upload counters, which can differ from the success value
			// reported to the listener.
			result.setSuccess(uploadGuidCount);
			result.setFailed(actualCount);
		}
		
		boolean isFirstBackup = BackupSettings.getInstance().isFirstContactsBackup();
		int errType = 1;
		boolean cancelledMidway = false;
		int statusCode = ret;
		
		// The report type is 1 by default, 2 when cancelled before everything succeeded (the
		// status is then -15), and 3 for any other nonzero status.
		if(this.cancelled && (totalCount != right)){
			cancelledMidway = true;
			statusCode = -15;
		}
		if(cancelledMidway) {
			errType = 2;
		} else if(statusCode != 0) {
			errType = 3;
		}
		
		ContactBackupReport report = ContactBackupReport.create(isFirstBackup,
				totalCount, right, errType, ret, excMessage);
		report.submit();
		
		return statusCode;
	}
	
	/**
	 * 将新建的联系人分组同步到云端
	 */
	public void syncGroups() {
		// Uploads groups stored under location code 1. Returned paths are marked with flag 3 only
		// when the upload returns 0 and at least one path comes back. Does nothing when there are
		// no groups or the run is cancelled.
		Map<String, BackupRecord> groups = this.groupDb.getItemsByLocation(1);
		
		if((groups.size() == 0) || this.cancelled) {
			return;
		}
		
		PathList groupPaths = new PathList();
		int ret = this.networkClient.uploadHashMap(groups, groupPaths);
		List<String> groupsToMark = groupPaths.getPaths();
		
		if((ret == 0) && (groupsToMark.size() > 0)) {
			this.groupDb.updateFlags(groupsToMark, 3, false);
		}
	}

	/**
	 * Prepares one batch and uploads it. Each item's contact key is swapped for a group key
	 * matched by title, and photos are located, fetched when needed, and checksummed. Photos are
	 * encrypted and uploaded, and then the form is sent. Confirmed keys are moved from
	 * listForSpOfGuid into listForSp and listOfGuid, and their local flags are updated. Returns
	 * -10 when no parameters are built, -15 when cancelled, and otherwise the form upload's code.
	 */
	private int saveBatch(Map<String, ContactItem> map, List<String> listForSp,
			List<String> listForSpOfGuid, List<String> listOfGuid,
			Map<String, String> groupNameMap, ProgressListener trackerListener) {
		List<BasicNameValuePair> params = null;
		String tmpPath = "";
		Map<String, Long> photos = new HashMap<String, Long>();
		List<String> specialKeys = new ArrayList<String>();
		Map<String, String> originalKeys = new HashMap<String, String>();
		
		Set<String> groups = map.keySet();
		
		for(String key : groups){
			if(this.cancelled)
			{
				break;
			}
			
			ContactItem tmpItem = map.get(key);
			String newGroupName = groupNameMap.get(tmpItem.getTitle());
			// Keeps the key before the group swap so the flag update after the upload can use the
			// original key.
			originalKeys.put(key, tmpItem.getContactKey());
			if(newGroupName != null){
				map.get(key).setContactKey(newGroupName);
			}
			
			tmpPath = ContactRestorer.getPhotoDirectory(this.context) + "/" + key;
			
			File file = new File(tmpPath);
			if(file.exists() && file.length() > 0){
				this.processedBytes += file.length();
				photos.put(key, this.calcFileCrc(tmpPath));
			} else {
				// With no photo file on disk, a non-empty getAnniversary value other than "0"
				// makes ContactRestorer.savePhotoFile write the file; it is checksummed only if
				// the file then exists and is not empty.
				String photoUrl = map.get(key).getAnniversary();
				if(photoUrl != null && !TextUtils.isEmpty(photoUrl)
						&& !photoUrl.equals("0")){
					ContactRestorer.savePhotoFile(this.context, tmpPath, photoUrl, map.get(key).getContactId());
					if(file.exists() && file.length() > 0){
						this.processedBytes += file.length();
						photos.put(key, this.calcFileCrc(tmpPath));
					}
				} 
			}
		}
		
		int retCode;
		
		params = this.contactFilter.buildUploadParams(this.context, map);
		
		if(params == null || params.size() == 0){
			return -10;
		}
		
		String encodedParams = URLEncodedUtils.format(params, HTTP.UTF_8);
		this.processedBytes += encodedParams.length();
		
		if(photos.size() > 0 && !this.cancelled){
			RequestInfo reqInfo = new RequestInfo();
			
			// On success, reqInfo's header map gives an upload URL for each photo key. Keys
			// without a URL, and photos whose encryption or upload fails, get their anniversary
			// value set to "0". The encrypted copy is deleted only after a successful upload.
			int result = this.networkClient.applyPhotoUrls(photos, reqInfo);
			if(result == 0
					&& reqInfo.getHeaders() != null){
				trackerListener.onProgress(0, 1);
				Map<String, String> urls = reqInfo.getHeaders();
				for(String photoKey : photos.keySet()){
					if(!urls.containsKey(photoKey)){
						Logger.error(LogModule.backup, "上传联系人头像失败, 没有获取到上传url");
						map.get(photoKey).setAnniversary("0");
						continue;
					}
					
					if(this.cancelled)
					{
						break;
					}
					result = -1;
					tmpPath = ContactRestorer.getPhotoDirectory(this.context) + "/" + photoKey;
					
					boolean encryptStatus = AesUtil.encryptFile(reqInfo.getUrl(), tmpPath);
					if(encryptStatus && !this.cancelled){
						result = this.networkClient.uploadPhotoFile(reqInfo.getHeaders().get(photoKey), tmpPath + ".encrypt");
						File fileToUploaded = new File(tmpPath);
						long fileSize = fileToUploaded.length();
						if(result == 0 &&
								trackerListener != null) {
							trackerListener.onProgress(fileSize, 0);
						}
					}
					if(result == 0){
						new File(tmpPath + ".encrypt").delete();
					}else{
						map.get(photoKey).setAnniversary("0");
						Logger.error(LogModule.backup, "上传联系人头像失败, 错误码:" + result);
					}
				}
			} else {
				for(String photoKey : photos.keySet()){
					map.get(photoKey).setAnniversary("0");
				}
			}
		}
		
		PathList paths = new PathList();
		if(this.cancelled){
			retCode = -15;
		}else{
			if(map.size() == 0){
				Logger.error(LogModule.backup, "待备分项为空");
			}

			retCode = this.networkClient.downloadForm(params, paths, trackerListener);
			
			if (retCode == 0) {
				if(trackerListener != null){
					trackerListener.onProgress(0, 0);
				}
				
				if(paths.getPaths().size() == 0){
					Logger.error(LogModule.backup, "云端反馈结果为空");
				}
				
				for(String path : paths.getPaths()){
					listForSp.add(path);
					// Uses the key saved before the group swap when it exists, otherwise the
					// item's current contact key.
					specialKeys.add(originalKeys.containsKey(path) ? originalKeys.get(path) : map.get(path).getContactKey());
					listOfGuid.add(path);
					listForSpOfGuid.remove(path);
				}
			
				if(this.specialDeviceMode){
					this.contactDb.updateFlags(specialKeys, 3, true);
				}else{
					this.contactDb.updateFlags(listForSp, 3, false);
				}
			} else {
				Logger.error(LogModule.backup, "上传联系人基本信息失败, 错误码:" + retCode + "失败数量:" + map.size());
			}
			
			specialKeys.clear();
		}
		
		return retCode;
	}

	/**
	 * The pair is used by the next count or run call, which then clears it.
	 */
	@Override
	public void setEstimates(long[] estimates) {
		this.cachedCounts = estimates;
	}

	/**
	 * Returns {pending count, total size} for location code 1 with the photo flag; the restore
	 * estimate below uses code 2 with the flag false.
	 */
	@Override
	public long[] estimateBackupSize(boolean isPhotoRelated) {
		long count = this.contactDb.countPending(1, isPhotoRelated);
		long photoSize = this.contactDb.getTotalSize(1, isPhotoRelated);
		return new long[]{count, photoSize};
	}

	@Override
	public long[] estimateRestoreSize() {
		long count = this.contactDb.countPending(2, false);
		long photoSize = this.contactDb.getTotalSize(2, false);
		return new long[]{count, photoSize};
	}
	
	/**
	 * Maps each group's title to its key for groups with location code 1... code 3; when titles
	 * repeat, the entry seen later in the HashMap wins.
	 */
	private Map<String, String> buildGroupNameMap() {
		Map<String, String> ret = new HashMap<String, String>();
		
		Map<String, BackupRecord> groups = this.groupDb.getItemsByLocation(3);
		Set<String> keys = groups.keySet();
		
		for(String key : keys){
			ret.put(groups.get(key).getTitle(), key);
		}
		
		return ret;
	}
	
	/**
	 * readFileBytes returns null for a missing file, so this is only called after the file was
	 * found to exist with a nonzero length.
	 */
	private long calcFileCrc(String filePath){
		CRC32 fileCrc = new CRC32();
		byte[] fileBytes = this.readFileBytes(filePath);
		fileCrc.update(fileBytes);
		return fileCrc.getValue();
	}
	
	/**
	 * Reads the whole file into memory in 4096-byte chunks. Returns null when the file is missing
	 * or a read fails.
	 */
	private byte[] readFileBytes(String fileUrl)
	{
		byte[] fileContent = null;
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		try
		{
			File source = new File(fileUrl);
			if(source.exists())
			{
				fis = new FileInputStream(source);
				baos = new ByteArrayOutputStream(4096);
				byte[] temp = new byte[4096];
				int mark;
				while((mark = fis.read(temp)) != -1)
				{
					baos.write(temp, 0, mark);
				}
				fis.close();
				baos.close();
				fileContent = baos.toByteArray();
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		return fileContent;
	}
	
	/**
	 * For each recorded position, reads the raw contact id from that result's URI. For example,
	 * {0:"a", 7:"b"} takes ids from results 0 and 7. Positions past the end of the results are
	 * skipped, only the first id per key is kept, and parse failures are ignored.
	 */
	private void recordInsertedIds(ContentProviderResult[] opRet, SparseArray<String> opPointer, Map<String, Long> guidRawIdMap) {
		for(int i = 0; i < opPointer.size(); i++){
			int position = opPointer.keyAt(i);
			ContentProviderResult reps;
			if(position < opRet.length){
				reps = opRet[position];
				try {					
					long guidRawId = ContentUris.parseId(reps.uri);
					String cmbGuid = opPointer.get(position);
					if(!guidRawIdMap.containsKey(cmbGuid))
					{
						guidRawIdMap.put(cmbGuid, guidRawId);
					}
				}catch (Exception e) {
					String errMsg = "";
					if(e != null)
					{
						errMsg = e.getMessage();
					}
				}
			}
		}
	}
	
	/**
	 * For each group stored under code 2, if a group with the same id is stored under code 1, its
	 * title is mapped to that local group's title. Otherwise a provider group is inserted as a
	 * sync adapter using the record's fields, and the title is mapped to the new row id. An
	 * exception ends the loop and the map built so far is returned.
	 */
	public Map<String, String> insertGroups() {
		Map<String, String> groupMap = new HashMap<String, String>();
		
		Map<String, BackupRecord> localGroups = this.groupDb.getItemsByLocation(1);
		Map<String, BackupRecord> cmbGroups= this.groupDb.getItemsByLocation(2);

		BackupRecord tmpCmbGroupItem = null;
		String tmpMcnGroupId = null;
		Set<String> cmbGroupIds = null;
		
		try {
			cmbGroupIds = cmbGroups.keySet();
			
			Uri groupUri = Groups.CONTENT_URI;
			groupUri = groupUri.buildUpon().appendQueryParameter(
					ContactsContract.CALLER_IS_SYNCADAPTER, "true")
					.build();
		
			for(String cmbGroupId : cmbGroupIds) {
				if(localGroups.containsKey(cmbGroupId)) {
					groupMap.put(cmbGroups.get(cmbGroupId).getTitle(), localGroups.get(cmbGroupId).getTitle());
				} else {
					tmpCmbGroupItem = cmbGroups.get(cmbGroupId);
					
					ContentValues groupValues = new ContentValues();
					groupValues.put(Groups.TITLE, tmpCmbGroupItem.getOwner());
					groupValues.put(Groups.NOTES, tmpCmbGroupItem.getGroupNotes());
					groupValues.put(Groups.SYSTEM_ID, tmpCmbGroupItem.getHash());
					groupValues.put(Groups.GROUP_VISIBLE, tmpCmbGroupItem.getGroupVisible());
					groupValues.put(Groups.SHOULD_SYNC, tmpCmbGroupItem.getCount());
					groupValues.put(Groups.ACCOUNT_NAME, tmpCmbGroupItem.getMd5());
					groupValues.put(Groups.ACCOUNT_TYPE, tmpCmbGroupItem.getUrl());
					groupValues.put(Groups.SOURCE_ID, tmpCmbGroupItem.getTime());
					groupValues.put(Groups.SYNC1, tmpCmbGroupItem.getTag());
					groupValues.put(Groups.SYNC2, tmpCmbGroupItem.getLabel());
					groupValues.put(Groups.SYNC3, tmpCmbGroupItem.getNote());
					groupValues.put(Groups.SYNC4, tmpCmbGroupItem.getExtra());
					Uri newGroupUri = this.context.getContentResolver().insert(groupUri, groupValues);
					tmpMcnGroupId = String.valueOf(ContentUris.parseId(newGroupUri));
					
					groupMap.put(tmpCmbGroupItem.getTitle(), tmpMcnGroupId);
				}
			}
		} catch (Exception e) {
			String errMsg = "";
			if(e != null)
			{
				errMsg = e.getMessage();
			}
			Logger.error(LogModule.backup, "还原联系人分组信息时异常, 异常信息:" + errMsg);
		}
		
		return groupMap;
	}

	/**
	 * Counts items checked with code 3, reports the count and returns it.
	 */
	@Override
	public int countDelete() {
		int count = this.contactDb.countChecked(3);
		this.reporter.onTaskFailed(1, count);
		return count;
	}

	@Override
	public int deleteData() {
		List<ContactItem> pendingDeleteList = this.contactDb.queryChecked(3, false);
		if(pendingDeleteList == null || pendingDeleteList.size() == 0)
		{
			return 0;
		}
		
		List<String> listForSp = new ArrayList<String>();
		List<String> successList = new ArrayList<String>();
		List<String> backupList = new ArrayList<String>();
		List<String> syncedBackupList = new ArrayList<String>();
		for(ContactItem item : pendingDeleteList)
		{
			backupList.add(item.getKey());
			listForSp.add(item.getKey());
		}
		
		int totalCount = backupList.size();
		
		Logger.info(LogModule.delete, "本次需要删除的联系人个数:" + totalCount);
		
		int ret = 0;
		this.reporter.onTaskPaused(1, totalCount);
		
		if(backupList.size() > 0){
			// Splits the keys into ceil(n/200) slices; for example, 450 keys give [0,200),
			// [200,400) and [400,450).
			int batchCount = NumberUtils.divideCeil(totalCount, 200);
			for(int i = 0; i < batchCount; i ++ ){
				List<String> subList;
				if(i == batchCount - 1){
					subList = backupList.subList(i * 200, totalCount);
				} else {
					subList = backupList.subList(i * 200,
							(i + 1) * 200);
				}
				
				PathList pathList = new PathList();
				
				Logger.error(LogModule.delete, "delDatas size : " + subList.size());
				
				ret = this.networkClient.deleteByIds(subList, pathList);
				if(ret == 0)
				{
					List<String> pathlist = pathList.getPaths();
					Logger.error(LogModule.delete, "success List : " + pathlist.size());
					for(String path : pathlist){
						syncedBackupList.add(path);
						successList.add(path);
						listForSp.remove(path);
					} 
					
					Logger.error(LogModule.delete, "BackupContacts -> delete, backup size : " +
							subList.size() + ", success : " + successList.size());
					
					// syncedBackupList grows across batches, so each successful batch unmarks and
					// marks every key confirmed so far, not only this slice's keys.
					this.reporter.onItemsPaths(1, totalCount, listForSp, successList);
					this.contactDb.unmarkRestore(syncedBackupList);
					this.contactDb.markDeleted(syncedBackupList);
				}
				else
				{
					Logger.error(LogModule.delete, "联系人删除失败, 错误码:" + ret);
				}
			}
		} 
		
		
		long calcSize = this.contactDb.getItemSize();
		int cn  = syncedBackupList.size();
		int cnn = totalCount - cn;
		this.reporter.onTaskCreated(1, cnn, cn, cn * calcSize, calcSize * cnn);
		Logger.info(LogModule.delete, "本次删除的联系人完成, 返回值:" + ret + "成功数:" + cn + "失败数:" + cnn);
		// ret is the code of the last batch only, so an earlier failed batch can still return 0.
		return ret;
	}

	@Override
	public long[] getDeleteSizes(boolean allMarked) {
		// Always returns null.
		return null;
	}

	@Override
	public int getSuccessCount() {
		// Set at the end of restoreData or executeBackup and reset to 0 when each starts.
		return this.successCount;
	}

}
