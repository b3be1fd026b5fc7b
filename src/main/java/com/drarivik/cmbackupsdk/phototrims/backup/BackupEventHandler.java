/*
 * Receives engine callbacks for backup, restore and cloud-delete runs and turns each into an
 * Android Message that is forwarded to the PhotoBackupManager singleton, mostly through dispatch.
 * Per-category counters live in a static ConcurrentHashMap of BackupProgress entries shared by
 * every instance. Each run's begin event calls reset to clear that map, category-begin events
 * insert fresh entries, and item events add to them before refreshProgress recomputes a percentage
 * that never drops. Category 12 also drives the run-wide byte totals (totalSize, doneSize) and an
 * overall percentage that is floored at high-water marks; those marks survive reset and are only
 * changed by setOperationStatus or resetProgressCounters. Detail events are throttled to one
 * forwarded update per 500 ms, but byte counts keep accumulating in between.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import com.drarivik.backupforantitheft.MobileNetWarning;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.NetworkUtils;
import com.drarivik.cmbackupsdk.aidl.CategoryInfo;
import com.drarivik.cmbackupsdk.aidl.EngineCallbackStub;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryBeginOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryEndOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryItemDetailEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupCategoryItemEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineBackupEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteCategoryBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteCategoryEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteCategoryItemEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineCloudDeleteEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineEventBase;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryBeginEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryBeginOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryEndOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryItemEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreCategoryItemOneEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineRestoreEndEvent;
import com.drarivik.cmbackupsdk.engineevent.EngineTaskUpdateEvent;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackupEventHandler extends EngineCallbackStub {

	public static int STATUS_IDLE = 0;
	public static int STATUS_RUNNING = 1;
	public static int STATUS_WAITING = 2;
	public static int STATUS_DONE = 3;

	/**
	 * Static, so every handler instance reads and writes the same per-category entries; it is
	 * keyed by the engine's category id. The shown code never assigns null to it, so the null
	 * checks below always pass.
	 */
	private static ConcurrentHashMap<Integer, BackupProgress> categories = new ConcurrentHashMap<Integer, BackupProgress>();
	/**
	 * While true, sendPhotoBackupProgress adds each finished item's bytes to doneSize. The first
	 * category-12 detail event clears it, so from then on doneSize grows only from detail
	 * increments and the same bytes are not counted twice.
	 */
	private boolean backupProgress = true;
	/**
	 * High-water marks of doneSize and totalSize from earlier category-12 ends. They are used as a
	 * lower bound for the reported overall percentage and are not cleared by reset.
	 */
	private long mMaxProgressSize = 0;
	private long mMaxTotalSize = 0;
	/**
	 * Byte total of the current run, set by the begin events and, for category 12, by
	 * updateCategory.
	 */
	private long totalSize = 0;
	/**
	 * Bytes done so far in the current run; only category-12 events change it.
	 */
	private long doneSize = 0;
	/**
	 * The time in milliseconds of the last detail update that was allowed through.
	 */
	private long mLastProgressSendTime = 0;
	/**
	 * True means the current detail event falls inside the 500 ms window, so its messages are
	 * suppressed.
	 */
	private boolean justUpdate = true;

	public BackupEventHandler() {

	}

	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * Every message goes to PhotoBackupManager.sendMessage; the getlatest argument does not change
	 * how the message is delivered.
	 */
	void dispatch(Message msg, boolean getlatest) {
		PhotoBackupManager.getInstance().sendMessage(msg);
	}

	/**
	 * Stops each entry's fake progress before clearing the map, so no leftover timer keeps
	 * reporting for a finished run. It resets the byte totals but leaves the high-water marks
	 * untouched.
	 */
	public void reset() {

		if (categories == null) {
			categories = new ConcurrentHashMap<Integer, BackupProgress>();
		} else {
			for (Map.Entry<Integer, BackupProgress> e : categories.entrySet()) {
				e.getValue().stopFakeProgress();
			}
			categories.clear();
		}

		totalSize = 0;
		doneSize = 0;
	}

	private void setCategoryPercent(int category, int displayProgress) {
		if (categories == null) {
			return;
		}
		// Any exception from the lookup is swallowed, and the percent is left unchanged.
		try {
			BackupProgress p = categories.get(category);
			if (p != null) {
				p.displayProgress = displayProgress;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns 0 both for an unknown category and for a lookup that throws, so callers cannot tell
	 * those apart from a real 0%.
	 */
	public int getCategoryPercent(int category) {
		if (categories == null) {
			return 0;
		}
		
		try {
			BackupProgress p = categories.get(category);
			if (p != null) {
				return p.displayProgress;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns the entry's completed counter, or 0 when the category has no entry.
	 */
	public int getCategoryDoneSize(int category) {
		if (categories == null) {
			return 0;
		}

		try {
			BackupProgress p = categories.get(category);
			if (p != null) {
			    return p.completed;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns the entry's offset counter, or 0 when the category has no entry.
	 */
	public int getCategoryDoneCount(int category) {
		if (categories == null) {
			return 0;
		}
		
		try {
			BackupProgress p = categories.get(category);
			if (p != null) {
				return p.offset;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	public long getDoneSize() {
		return doneSize;
	}

	/**
	 * Merges a CategoryInfo snapshot into the map, creating the entry if it is missing. State 0
	 * returns before anything is stored, and states other than 0 to 3 keep the existing flags but
	 * still copy the counters.
	 */
	public void updateCategory(int category, CategoryInfo data) {
		BackupProgress progress = categories.get(category);

		if (progress == null) {
			progress = new BackupProgress(this, category);
		}

		switch (data.getState()) {
		case 0:
			return;
		case 1:
			progress.flags = STATUS_DONE;
			break;
		case 2:
			progress.flags = STATUS_WAITING;
			break;
		case 3:
			progress.flags = STATUS_RUNNING;
			break;
		}
		// The counters are taken straight from the snapshot's getters: total from getType,
		// completed from getItemCount, and offset from getErrorCount narrowed to int.
		progress.total = data.getType();
		progress.completed = data.getItemCount();
		progress.offset = (int) data.getErrorCount();

		if (category == 12) {
			// 更新进度百分比
			doneSize = data.getLastUpdate();

			totalSize = data.getTotalSize();
		}
		if (categories != null) {
			categories.put(category, progress);
		}
		refreshProgress(category);
	}

	/**
	 * Recomputes displayProgress as (completed + offset) / total * 100 and only lets it rise. For
	 * example, total 40, completed 10 and offset 2 give 30; if the entry already shows 35, it
	 * stays at 35. A total of 0 forces 0 and avoids dividing by zero.
	 */
	private void refreshProgress(int category) {
		if (categories == null) {
			return;
		}
		BackupProgress progress = categories.get(category);
		if (progress != null) {
			if (progress.total == 0) {
				progress.displayProgress = 0;
			} else {
				int percent = (int) (((float) (progress.completed + progress.offset)) / progress.total * 100f);
				int old = progress.displayProgress;
				if (percent <= old) {
				} else {
					progress.displayProgress = percent;
				}
			}
			// For category 12 the fake counter is pinned to the real completed count before it is
			// reported.
			if (category == 12) {
				progress.fakeProgress = progress.completed;
			}

			progress.onProgress(progress.fakeProgress, progress.total);
		}
	}

	@Override
	public void onEventFinished(EngineEventBase event) {

		switch (event.getEventType()) {
		case 5001: {
			handleTaskUpdate(event);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Forwards the task id and the event's progress value; the progress is stored under the key
	 * "key_total_count".
	 */
	private void handleTaskUpdate(EngineEventBase event) {

		EngineTaskUpdateEvent evt = (EngineTaskUpdateEvent) event;

		Message message = Message.obtain();
		message.what = 60001;

		Bundle bundle = new Bundle();
		bundle.putLong("task_id", evt.getTaskId());
		bundle.putInt("key_total_count", evt.getProgress());

		message.setData(bundle);
		dispatch(message, true);
	}

	@Override
	public void onEvent(EngineEventBase event) {

		switch (event.getEventType()) {
		case 1:
			Logger.debug(LogModule.backup, "BACKUP_BEGIN");
			// reset must run before onBackupBegin, because onBackupBegin sets totalSize and reset
			// would zero it again.
			reset();
			onBackupBegin(event);
			break;
		case 2:
			Logger.debug(LogModule.backup, "BACKUP_END");
			onBackupEnd(event);
			// Two messages go out in order: 16002 from onBackupEnd, then the end code from
			// finalizeBackupEnd with the same result.
			finalizeBackupEnd(event);
			break;
		case 3:
			onBackupCategoryBegin(event);
			onPhotoScanStart(event);
			sendBackupCategoryStart(event);
			break;
		case 4:
			// onBackupCategoryEnd first marks the entry 100% and finishes it, before the
			// category-12 and category-1 specific handling runs.
			onBackupCategoryEnd(event);

			onPhotoCategoryEnd(event);

			sendBackupCategoryResult(event);
			break;
		case 5:
			onBackupCategoryItem(event);
			// sendItemDetailProgress only acts when the event is an
			// EngineBackupCategoryItemDetailEvent of a category other than 12.
			sendItemDetailProgress(event, false);
			break;
		case 6:
			// throttle detail progress messages to one per 500 ms
			long now = System.currentTimeMillis();
			if ((now - mLastProgressSendTime) > 500) {
				justUpdate = false;
				mLastProgressSendTime = now;
			} else {
				justUpdate = true;
			}
			// All three calls run even when throttled: doneSize still grows and backupProgress is
			// still cleared; only the outgoing messages are skipped.
			onBackupCategoryItemDetail(event, justUpdate);
			sendBackupProgress(event, justUpdate);
			sendItemDetailProgress(event, justUpdate);
			break;
		case 7:
			onBackupCategoryBeginOne(event);
			break;
		case 8:
			onBackupCategoryEndOne(event);
			sendPhotoBackupProgress(event);
			break;
		default:
			break;
		}
	}

	private void onBackupBegin(EngineEventBase event) {

		EngineBackupBeginEvent evt = (EngineBackupBeginEvent) event;
		backupProgress = true;
		totalSize = evt.getTotalBytes();

		Message message = Message.obtain();
		message.what = 16001;

		Bundle bundle = new Bundle();
		bundle.putLong("totalSize", evt.getTotalBytes());
		bundle.putInt("totalCnt", evt.getItemCount());
		message.setData(bundle);
		dispatch(message, true);
	}

	/**
	 * Stops fake progress on every entry but keeps the entries, so the per-category getters still
	 * answer after the run ends.
	 */
	private void onBackupEnd(EngineEventBase event) {

		if (categories != null) {
			for (Map.Entry<Integer, BackupProgress> e : categories.entrySet()) {
				e.getValue().stopFakeProgress();
			}
		}

		EngineBackupEndEvent evt = (EngineBackupEndEvent) event;

		Message message = Message.obtain();
		message.what = 16002;
		message.arg1 = evt.getResult();

		dispatch(message, true);
	}

	private void onBackupCategoryBegin(EngineEventBase event) {

		EngineBackupCategoryBeginEvent evt = (EngineBackupCategoryBeginEvent) event;

		int category = evt.getCategory();

		// Always builds a new entry, replacing any existing one for this category.
		BackupProgress progress = new BackupProgress(this, category);

		progress.displayProgress = 0;
		progress.type = category;
		progress.total = evt.getTotalCount();
		progress.completed = 0;
		progress.offset = 0;

		// If the service is not bound, the exception is logged and errorCount and maxRetries keep
		// their defaults.
		try {
			progress.errorCount = PhotoBackupManager.getInstance().getCountByCategory(category, 3);
			progress.maxRetries = PhotoBackupManager.getInstance().getCountByCategory(category, 2);
		} catch (ServiceNotBoundException e) {
			Logger.info(LogModule.backup, e.getMessage());
		}

		if (categories != null) {
			// Fake progress starts before the entry is published in the map.
			progress.startFakeProgress();
			categories.put(category, progress);
		}

		Message message = Message.obtain();
		message.what = 16003;

		message.arg1 = category;
		dispatch(message, true);
	}

	private void onBackupCategoryEnd(EngineEventBase event) {
		EngineBackupCategoryEndEvent evt = (EngineBackupCategoryEndEvent) event;

		int category = evt.getCategory();
		setCategoryPercent(category, 100);

		if (categories != null && categories.get(category) != null) {
			categories.get(category).finish();
		}

		Message message = Message.obtain();
		message.what = 16004;

		message.arg1 = category;

		Bundle bundle = new Bundle();
		bundle.putInt("itemCnt", evt.getSuccessCount());
		bundle.putLong("itemSize", evt.getSuccessSize());
		bundle.putLong("itemErrSize", evt.getFailSize());
		bundle.putInt("itemErr", evt.getFailCount());

		message.setData(bundle);
		dispatch(message, true);
	}

	/**
	 * Adds this event's done and fail counts to the entry, then reports the recalculated percent.
	 * For an unknown category the message is still sent, with percent 0.
	 */
	private void onBackupCategoryItem(EngineEventBase event) {

		EngineBackupCategoryItemEvent evt = (EngineBackupCategoryItemEvent) event;

		int category = evt.getCategory();
		BackupProgress p = categories.get(category);
		if (p != null) {
			p.completed += evt.getDoneCount();
			p.offset += evt.getFailCount();
			refreshProgress(category);
		}
		int percent = getCategoryPercent(category);
		Message message = Message.obtain();
		message.what = 16005;

		message.arg1 = category;
		message.arg2 = percent;
		// obj carries this event's done count, not the running total.
		message.obj = evt.getDoneCount();

		dispatch(message, true);
	}

	private void onBackupCategoryBeginOne(EngineEventBase event) {

		EngineBackupCategoryBeginOneEvent evt = (EngineBackupCategoryBeginOneEvent) event;

		Message message = Message.obtain();
		message.what = 16006;

		message.arg1 = evt.getCategory();

		Bundle data = new Bundle();
		data.putString("key", evt.getCategoryName());
		message.setData(data);

		dispatch(message, true);
	}

	private void onBackupCategoryEndOne(EngineEventBase event) {

		EngineBackupCategoryEndOneEvent evt = (EngineBackupCategoryEndOneEvent) event;

		Message message = Message.obtain();
		message.what = 16007;

		message.arg1 = evt.getCategory();

		Bundle data = new Bundle();
		data.putString("key", evt.getCategoryName());
		data.putInt("result", evt.getCount());
		message.setData(data);

		dispatch(message, true);
	}

	private void onBackupCategoryItemDetail(EngineEventBase event, boolean justUpdate) {

		EngineBackupCategoryItemDetailEvent evt = (EngineBackupCategoryItemDetailEvent) event;

		int category = evt.getCategory();

		Message message = Message.obtain();
		message.what = 16008;

		message.arg1 = category;

		long current = evt.getCurrentSize();
		long total = evt.getTotalSize();

		// Only category 12 feeds the run-wide doneSize, and it does so on every detail event,
		// throttled or not.
		if (category == 12) {
			doneSize += evt.getIncrementSize();
		}

		Bundle bundle = new Bundle();
		bundle.putString("key", evt.getItemName());
		bundle.putLong("currentSize", current);
		bundle.putLong("totalSize", total);
		message.setData(bundle);
		// The message is built every time but only sent when the 500 ms window allows it.
		if(!justUpdate)
		{
		    dispatch(message, true);		    
		}
	}

	/**
	 * Handles the restore event family, which mirrors the backup handling in onEvent.
	 */
	@Override
	public void onEventStarted(EngineEventBase event) {

		switch (event.getEventType()) {
		case 1001:
			Logger.info(LogModule.backup, "RESTORE_BEGIN");
			// Clears the previous run's entries and byte totals before the restore totals are set.
			reset();
			onRestoreBegin(event);
			break;
		case 1002:
			Logger.info(LogModule.backup, "RESTORE_END");
			onRestoreEnd(event);
			break;
		case 1003:
			onRestoreCategoryBegin(event);
			break;
		case 1004:
			onRestoreCategoryEnd(event);
			break;
		case 1005:
			onRestoreCategoryItem(event);
			break;
		case 1006:
			onRestoreCategoryBeginOne(event);
			break;
		case 1008:
			onRestoreCategoryItemOne(event);
			break;
		case 1007:
			onRestoreCategoryEndOne(event);
			break;
		}
	}

	private void onRestoreBegin(EngineEventBase event) {

		EngineRestoreBeginEvent evt = (EngineRestoreBeginEvent) event;
		totalSize = evt.getTotalBytes();

		Message message = Message.obtain();
		message.what = 17001;

		Bundle bundle = new Bundle();
		bundle.putLong("totalSize", evt.getTotalBytes());
		bundle.putInt("totalCnt", evt.getItemCount());

		message.setData(bundle);
		dispatch(message, true);
	}

	private void onRestoreEnd(EngineEventBase event) {

		EngineRestoreEndEvent evt = (EngineRestoreEndEvent) event;
		Message message = Message.obtain();
		message.what = 17002;

		message.arg1 = evt.getResult();

		dispatch(message, true);
	}

	/**
	 * Unlike the backup path, this does not start fake progress for the new entry.
	 */
	private void onRestoreCategoryBegin(EngineEventBase event) {

		EngineRestoreCategoryBeginEvent evt = (EngineRestoreCategoryBeginEvent) event;

		int category = evt.getCategory();

		BackupProgress progress = new BackupProgress(this, category);

		progress.displayProgress = 0;
		progress.type = category;
		progress.total = evt.getTotalCount();
		progress.completed = 0;
		progress.offset = 0;

		categories.put(category, progress);

		Message message = Message.obtain();
		message.what = 17003;

		message.arg1 = category;
		dispatch(message, true);
	}

	private void onRestoreCategoryEnd(EngineEventBase event) {

		EngineRestoreCategoryEndEvent evt = (EngineRestoreCategoryEndEvent) event;

		int category = evt.getCategory();

		Message message = Message.obtain();
		message.what = 17004;

		message.arg1 = category;

		Bundle bundle = new Bundle();
		bundle.putInt("itemErr", evt.getFailCount());
		bundle.putInt("itemCnt", evt.getSuccessCount());
		bundle.putLong("itemSize", evt.getSuccessSize());
		bundle.putLong("itemErrSize", evt.getFailSize());

		message.setData(bundle);
		dispatch(message, true);
	}

	private void onRestoreCategoryItem(EngineEventBase event) {

		EngineRestoreCategoryItemEvent evt = (EngineRestoreCategoryItemEvent) event;

		int category = evt.getCategory();

		BackupProgress progress = categories.get(category);

		// No message is sent for a category that has no entry.
		if (progress != null) {
			progress.completed += evt.getDoneCount();
			progress.offset += evt.getFailCount();
			refreshProgress(category);

			int displayProgress = getCategoryPercent(category);

			Message message = Message.obtain();
			message.what = 17005;

			message.arg1 = category;
			message.arg2 = displayProgress;
			message.obj = evt.getDoneCount();

			Bundle bundle = new Bundle();
			bundle.putString("key", "");
			// Approximates the current count from the displayed percent using integer division.
			// For example, 45% of a total of 20 gives 900 / 100 = 9.
			bundle.putLong("currentSize", (displayProgress * progress.total) / 100);
			bundle.putLong("totalSize", progress.total);

			message.setData(bundle);

			dispatch(message, true);
		}
	}

	private void onRestoreCategoryBeginOne(EngineEventBase event) {

		EngineRestoreCategoryBeginOneEvent evt = (EngineRestoreCategoryBeginOneEvent) event;

		int category = evt.getCategory();

		Message message = Message.obtain();
		message.what = 17006;

		message.arg1 = category;

		Bundle data = new Bundle();
		data.putString("key", evt.getCategoryName());
		message.setData(data);

		dispatch(message, true);
	}

	private void onRestoreCategoryItemOne(EngineEventBase event) {

		EngineRestoreCategoryItemOneEvent evt = (EngineRestoreCategoryItemOneEvent) event;

		int category = evt.getCategory();

		Message message = Message.obtain();
		message.what = 17008;

		message.arg1 = category;

		Bundle data = new Bundle();
		data.putString("key", evt.getCategoryName());
		data.putLong("currentSize", evt.getBytesDone());
		data.putLong("totalSize", evt.getTotalBytes());

		message.setData(data);
		dispatch(message, true);
	}

	private void onRestoreCategoryEndOne(EngineEventBase event) {

		EngineRestoreCategoryEndOneEvent evt = (EngineRestoreCategoryEndOneEvent) event;

		int category = evt.getCategory();

		Message message = Message.obtain();
		message.what = 17007;

		message.arg1 = category;

		Bundle data = new Bundle();
		data.putString("key", evt.getCategoryName());
		data.putInt("result", evt.getCount());

		message.setData(data);

		dispatch(message, true);
	}

	/**
	 * Handles the cloud-delete event family; these messages pass false for getlatest.
	 */
	@Override
	public void onEventUpdated(EngineEventBase event) {

		switch (event.getEventType()) {
		case 2001:
			reset();
			onCloudDeleteBegin(event);
			break;
		case 2002:
			onCloudDeleteEnd(event);
			break;
		case 2003:
			onCloudDeleteCategoryBegin(event);
			break;
		case 2004:
			onCloudDeleteCategoryEnd(event);
			break;
		case 2005:
			onCloudDeleteCategoryItem(event);
			break;
		}
	}

	private void onCloudDeleteBegin(EngineEventBase event) {

		Message message = Message.obtain();
		message.what = 18001;

		dispatch(message, false);
	}

	private void onCloudDeleteEnd(EngineEventBase event) {

		EngineCloudDeleteEndEvent evt = (EngineCloudDeleteEndEvent) event;

		Message message = Message.obtain();
		message.what = 18002;

		message.arg1 = evt.getResult();

		dispatch(message, false);
	}

	private void onCloudDeleteCategoryBegin(EngineEventBase event) {

		EngineCloudDeleteCategoryBeginEvent evt = (EngineCloudDeleteCategoryBeginEvent) event;

		int category = evt.getCategory();

		BackupProgress progress = new BackupProgress(this, category);

		progress.type = category;
		progress.total = evt.getTotalCount();
		progress.completed = 0;
		progress.offset = 0;

		if (categories != null) {
			categories.put(category, progress);
		}

		Message message = Message.obtain();
		message.what = 18003;

		message.arg1 = category;
		dispatch(message, false);
	}

	private void onCloudDeleteCategoryEnd(EngineEventBase event) {

		EngineCloudDeleteCategoryEndEvent evt = (EngineCloudDeleteCategoryEndEvent) event;

		int category = evt.getCategory();

		Message message = Message.obtain();
		message.what = 18004;

		message.arg1 = category;
		dispatch(message, false);
	}

	private void onCloudDeleteCategoryItem(EngineEventBase event) {

		EngineCloudDeleteCategoryItemEvent evt = (EngineCloudDeleteCategoryItemEvent) event;

		int category = evt.getCategory();

		BackupProgress progress = categories.get(category);

		if (progress != null) {
			// Here completed counts failed deletions and offset counts skipped ones, so the
			// refreshed percent reflects failed plus skipped items against the total.
			progress.completed += evt.getFailedCount();
			progress.offset += evt.getSkippedCount();
			refreshProgress(category);
		}

		Message message = Message.obtain();
		message.what = 18005;

		message.arg1 = category;

		// Key 0 holds the deleted items and key 1 holds the failed items.
		SparseArray<Object> data = new SparseArray<Object>();
		data.put(0, evt.getDeletedItems());
		data.put(1, evt.getFailedItems());

		message.obj = data;
		dispatch(message, false);
	}

	@Override
	public void onUpdate(int statusCode, int extraFlag, int actionType) {
		Logger.debug(LogModule.backup, "status=" + statusCode + ";source=" + extraFlag + ";operation=" + actionType);

		Message message = Message.obtain();

		// Status 0 and 1 produce no message. Any status not listed below keeps the obtained
		// message's default what of 0 and is still dispatched.
		switch (statusCode) {
		case 0:
		case 1:
			return;
		case 2:
			message.what = 50001;
			break;
		case 3:
			message.what = 50002;
			break;
		case 6:
			message.what = 50003;
			break;
		case 7:
			message.what = 50004;
			break;
		case 8:
			message.what = 50005;
			break;
		case 9:
			message.what = 50006;
			break;
		}

		Bundle bundle = new Bundle();
		// isAuto is true only when extraFlag is 1, and isBackup is true only when actionType is 0.
		bundle.putBoolean("isAuto", (extraFlag == 1));
		bundle.putBoolean("isBackup", (actionType == 0));
		message.setData(bundle);

		dispatch(message, true);
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onStateChanged(boolean isAutoBackup, int state) {
	}

	/**
	 * For category 12 only: records or clears the high-water marks, cancels the core tasks, then
	 * sends the end code with arg1 set to 1.
	 */
	private void onPhotoCategoryEnd(EngineEventBase event) {
		if (12 == event.getCategory()) {
			// The cast is valid because this is only reached from the type 4 branch of onEvent.
			int errorCount = ((EngineBackupCategoryEndEvent) event).getFailCount();
			if (errorCount > 0) {
			}

			setOperationStatus();

			PhotoBackupManager.getInstance().cancelCoreTasks();

			Message message = Message.obtain();
			message.what = -218103802;
			message.arg1 = 1;
			message.arg2 = 0;
			PhotoBackupManager.getInstance().sendMessage(message);
		}
	}

	// 记录或清除已传输的最大进度
	private void setOperationStatus() {
		// The high-water marks are raised only when the first entry of the network info is -1; any
		// other value resets both marks to 0.
		boolean isWifi = false;
		int[] info = NetworkUtils.getNetworkTypeInfo(BackupSdk.appContext);
		if (info[0] == -1) {
			isWifi = true;
		}

		if (isWifi) {
			// Each mark is raised separately, so they may come from different runs.
			if (doneSize > mMaxProgressSize) {
				mMaxProgressSize = doneSize;
			}
			if (totalSize > mMaxTotalSize) {
				mMaxTotalSize = totalSize;
			}
		} else {
			mMaxProgressSize = 0;
			mMaxTotalSize = 0;
		}

	}

	private void finalizeBackupEnd(EngineEventBase baseevent) {
		EngineBackupEndEvent event = (EngineBackupEndEvent) baseevent;

		// Core tasks are cancelled before the end message goes out, using the same code as
		// onPhotoCategoryEnd but with the engine's result in arg1.
		PhotoBackupManager.getInstance().cancelCoreTasks();

		int mPhotoEndMessage = -218103802;
		Message msg = Message.obtain();
		msg.what = mPhotoEndMessage;
		msg.arg1 = event.getResult();
		dispatch(msg, true);
	}

	private void onPhotoScanStart(EngineEventBase baseEvent) {
		if (12 == baseEvent.getCategory()) {
			PhotoBackupManager.getInstance().sendHandlerMessage(-218103803);
		}
	}

	/**
	 * 每传完一张图片后被调用
	 * 
	 * @param baseevent
	 */
	private void sendPhotoBackupProgress(EngineEventBase baseevent) {
		if (12 == baseevent.getCategory()) {
			EngineBackupCategoryEndOneEvent event = (EngineBackupCategoryEndOneEvent) baseevent;

			Bundle data = new Bundle();
			data.putInt("msg_key_backup_one_end_result", event.getCount());
			data.putLong("msg_key_backup_one_end_size", event.getTotalBytes());

			int totalProgress = 0;

			// A count of 0 adds the item's bytes only while backupProgress is still true, meaning
			// no category-12 detail event has been seen yet.
			if (event.getCount() == 0) {
				if (backupProgress) {
					doneSize += event.getTotalBytes();
				}
			}
			// The percent is clamped to 100 and then raised to the high-water percent when that is
			// higher. For example, 30 of 120 gives 25, while a mark of 60 of 150 gives 40, so 40
			// is sent.
			totalProgress = (int) ((totalSize == 0) ? 0 : ((doneSize * 100.0f) / totalSize));

			if (totalProgress > 100) {
				totalProgress = 100;
			}

			if (mMaxTotalSize > 0) {
				int highProgress = (int) ((mMaxProgressSize * 100.0f) / mMaxTotalSize);
				if (highProgress > 100) {
					highProgress = 100;
				}
				if (highProgress > 0 && (totalProgress < highProgress)) {
					totalProgress = highProgress;
				}
			}

			data.putInt("msg_key_backup_one_end_progress", totalProgress);
			Message msg = Message.obtain();
			msg.what = -218103798;
			msg.setData(data);
			PhotoBackupManager.getInstance().sendMessage(msg);
		}
	}

	/**
	 * Computes the same overall percent as sendPhotoBackupProgress. It clears backupProgress on
	 * every category-12 detail event, even when the message itself is suppressed.
	 */
	private void sendBackupProgress(EngineEventBase baseevent, boolean justUpdate) {
		if (12 == baseevent.getCategory()) {
			backupProgress = false;

			int totalProgress = 0;

			totalProgress = (int) ((totalSize == 0) ? 0 : ((doneSize * 100.0f) / totalSize));

			if (totalProgress > 100) {
				totalProgress = 100;
			}

			if (mMaxTotalSize > 0) {
				int highProgress = (int) ((mMaxProgressSize * 100.0f) / mMaxTotalSize);
				if (highProgress > 100) {
					highProgress = 100;
				}
				if (highProgress > 0 && (totalProgress < highProgress)) {
					totalProgress = highProgress;
				}
			}
			Message message = Message.obtain();
			message.what = -218103800;
			message.arg1 = totalProgress;
			message.arg2 = 0;

			if(!justUpdate)
			{
			    PhotoBackupManager.getInstance().sendMessage(message);
			}
		}
	}

	/**
	 * @param baseevent
	 */
	private void sendItemDetailProgress(EngineEventBase baseevent,
	        boolean justUpdate)
	{

		if (12 != baseevent
				.getCategory()
        && baseevent instanceof EngineBackupCategoryItemDetailEvent)
		{
			EngineBackupCategoryItemDetailEvent event = (EngineBackupCategoryItemDetailEvent) baseevent;

			// Uses long integer division before converting to float, so the fraction is dropped:
			// 250 of 1000 gives 25, and 999 of 1000 gives 99. A total of 0 gives 0, and the result
			// is clamped to 100.
			float progress = (event.getTotalSize() == 0) ? 0 : event.getCurrentSize() * 100L / event.getTotalSize();
			if (progress > 100.0) {
				progress = 100.0f;
			}

			Message message = new Message();
			message.obj = progress;
			message.what = 140006;
			message.arg1 = baseevent.getCategory();

			PhotoBackupManager.getInstance().sendMessage(message);
		}
	}

	/**
	 * Category 1 only. The end code is 0 when at least one item succeeded and 1 otherwise. The
	 * Bundle travels in obj rather than through setData.
	 */
	private void sendBackupCategoryResult(EngineEventBase baseevent) {
		if (1 == baseevent.getCategory()) {

			EngineBackupCategoryEndEvent evt = (EngineBackupCategoryEndEvent) baseevent;
			int errCode = (evt.getSuccessCount() > 0) ? 0 : 1;

			Message message = new Message();
			Bundle data = new Bundle();
			data.putInt("success_count", evt.getSuccessCount());
			data.putInt("fail_count", evt.getFailCount());
			data.putLong("success_size_count", evt.getSuccessSize());
			data.putLong("fail_size_count", evt.getFailSize());
			data.putInt("end_code", errCode);
			message.obj = data;
			message.what = 140002;
			PhotoBackupManager.getInstance().sendMessage(message);
		}
	}

	/**
	 * Category 1 only; the total count is carried in a Bundle placed in obj.
	 */
	private void sendBackupCategoryStart(EngineEventBase baseevent) {
		if (1 == baseevent.getCategory()) {
			EngineBackupCategoryBeginEvent evt = (EngineBackupCategoryBeginEvent) baseevent;
			Message message = new Message();
			Bundle data = new Bundle();
			data.putInt("total", evt.getTotalCount());
			message.obj = data;
			message.what = 140001;
			PhotoBackupManager.getInstance().sendMessage(message);
		}
	}

	/**
	 * Clears the high-water marks, so later overall percentages come from doneSize and totalSize
	 * alone.
	 */
	public void resetProgressCounters() {
		mMaxProgressSize = 0;
		mMaxTotalSize = 0;
	}

	public long getMaxTotalSize() {
		return mMaxTotalSize;
	}

	public long getMaxProgressSize() {
		return mMaxProgressSize;
	}

	/**
	 * Sends 16009 with no arguments; errorCode is not included in the message.
	 */
	@Override
	public void onError(int errorCode) {

		Message message = Message.obtain();
		message.what = 16009;

		dispatch(message, true);
	}

	/**
	 * Does nothing once the preference says the mobile-network warning was shown. Otherwise it
	 * sends 16010 if the warning is currently displayed, or shows the warning if it is not.
	 */
	@Override
	public void onComplete() {

		if (CmbSdkPrefs.getInstance().isMobileNetworkWarningShowed()) {
			return;
		}

		if (MobileNetWarning.isWarningDisplayed()) {
			Message msg = Message.obtain();
			msg.what = 16010;

			dispatch(msg, true);
		} else {
			MobileNetWarning.showWarning();
		}
	}

}
