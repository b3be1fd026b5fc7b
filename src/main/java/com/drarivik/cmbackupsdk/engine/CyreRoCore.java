/*
 * Runs the backup engine behind the binder interface as a process-wide singleton: init() starts a
 * local scan now or after a 30-minute delay, starts a cloud scan when logged in, starts the
 * auto-backup coordinator, registers the alarm receiver and schedules a daily alarm. Scan requests
 * are queued on one scan thread, which sends per-category work to a four-thread worker pool and
 * blocks on the shared futures list until it drains. Per-category local and cloud states live in
 * two SparseIntArrays keyed 1, 2, 3 and 12, and each change is pushed to the registered
 * CoreCallback. Task, history and status queries are handed to BackupDataManager, CmbSdkPrefs and
 * TaskLauncher, so init() must run before those calls because settings, taskManager and binder
 * stay null until then.
 */
package com.drarivik.cmbackupsdk.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ThreadPoolFactory;
import com.drarivik.cmbackupsdk.aidl.BackupCoreStub;
import com.drarivik.cmbackupsdk.aidl.CoreCallback;
import com.drarivik.cmbackupsdk.observer.ObserverManager;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.control.ServiceStateHelper;
import com.drarivik.cmbackupsdk.notify.BackupStatsRecord;
import com.drarivik.cmbackupsdk.notify.TaskSource;
import com.drarivik.cmbackupsdk.phototrims.EventFenceRouter;
import com.drarivik.cmbackupsdk.phototrims.MarketUtils;
import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cmbackupsdk.task.TaskListStatus;
import com.drarivik.cmbackupsdk.task.binder.TaskManager;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.backup.DataType;
import com.drarivik.cyrero.sdk.core.CallLogQuery;
import com.drarivik.cyrero.sdk.core.SdkInitializer;
import com.drarivik.cyrero.sdk.http.request.DataTypeSpec;
import com.drarivik.cyrero.sdk.http.request.ItemInfo;
import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.cyrero.util.CommInfoUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements the stub methods by queuing work on its executors or delegating to taskManager and
 * settings; most command methods return 0 straight away and the work finishes later.
 */
public class CyreRoCore extends BackupCoreStub {
   /**
    * 1800000 ms is 30 minutes, used both as the minimum gap between local scans at init and as the
    * delay of the deferred scan timer.
    */
   private static long scanIntervalMs = 1800000L;
   /**
    * Created lazily by getInstance and never cleared, so shutdown() leaves the same object in
    * place for later calls.
    */
   private static CyreRoCore instance;
   /**
    * Holds one listener only; registerListener replaces it, and while it is null every progress or
    * result notification is skipped.
    */
   private CoreCallback callback;
   /**
    * Guards writes to cloudCounts and localCounts; the getters read the arrays without taking it.
    */
   private Lock lock = new ReentrantLock();
   ObserverManager autoBackupCoordinator = new ObserverManager();
   private Timer scanTimer = null;
   /**
    * One thread, so auto-backup coordinator start, notify and cancel calls run strictly in
    * submission order.
    */
   private ThreadPoolExecutor serialExecutor;
   /**
    * Four threads run the per-category scan and backup tasks that runBackupTasks and scanCloud fan
    * out.
    */
   private ThreadPoolExecutor workerExecutor;
   /**
    * One thread, so local scans, cloud scans and auto-backup enabling never overlap and a scan
    * request waits for the previous one.
    */
   private ThreadPoolExecutor scanExecutor;
   private ThreadPoolExecutor reportExecutor;
   /**
    * Cloud scan tasks held back until the requested category's task finishes; filled and cleared
    * inside scanCloud.
    */
   private List<Runnable> pendingTasks;
   /**
    * Shared by runBackupTasks, scanCloud and shutdown; waitForFutures empties it under this
    * object's monitor.
    */
   private List<Future<?>> futures;
   /**
    * Cloud state per category; SparseIntArray.get returns 0 for a key never written, which the
    * state getters then report.
    */
   private SparseIntArray cloudCounts;
   private SparseIntArray localCounts;
   /**
    * Maps category ids to handlers: 1 receives contacts and 2 receives SMS and MMS. 3 receives
    * call logs and 12 receives photos, as processCloudRecords shows. It stays null until init()
    * calls initCategoryHandlers.
    */
   private SparseArray<CallLogQuery> categoryHandlers;
   private BackupManager dataManager;
   CmbSdkPrefs settings;
   private BackupQueryStub binder;
   BackupDataManager taskManager;
   private PendingIntent backupAlarmIntent;
   private PendingIntent scanAlarmIntent;
   private TimerReceiver timerReceiver;
   /**
    * Any non-zero value among these four counters makes reportCategoryStatus store -1 for that
    * category and for the overall cloud result.
    */
   int contactChanges;
   int smsChanges;
   int callLogChanges;
   int pictureChanges;
   private Context context;
   private KAutoBackupHelper autoBackupHelper;
   /**
    * Used only around queryTaskStatus, separate from the lock that guards the state arrays.
    */
   private Lock countLock;

   /**
    * Reads BackupSdk.appContext when the instance is built, so that context must be set before the
    * first getInstance call.
    */
   public CyreRoCore() {
      this.serialExecutor = (ThreadPoolExecutor)ThreadPoolFactory.newFixedThreadPoolWithDiscard(1);
      this.workerExecutor = (ThreadPoolExecutor)ThreadPoolFactory.newFixedThreadPoolWithDiscard(4);
      this.scanExecutor = (ThreadPoolExecutor)ThreadPoolFactory.newFixedThreadPoolWithDiscard(1);
      this.reportExecutor = (ThreadPoolExecutor)ThreadPoolFactory.newCachedThreadPoolWithDiscard();
      this.pendingTasks = new ArrayList<>();
      this.futures = new ArrayList<>();
      this.cloudCounts = new SparseIntArray();
      this.localCounts = new SparseIntArray();
      this.categoryHandlers = null;
      this.dataManager = null;
      this.settings = null;
      this.binder = null;
      this.taskManager = null;
      this.timerReceiver = null;
      this.contactChanges = 0;
      this.smsChanges = 0;
      this.callLogChanges = 0;
      this.pictureChanges = 0;
      this.context = BackupSdk.appContext;
      this.autoBackupHelper = new KAutoBackupHelper(this.context);
      this.countLock = new ReentrantLock();
   }

   /**
    * Synchronized so that two first calls racing each other still create a single instance.
    */
   public static synchronized CyreRoCore getInstance() {
      if(instance == null) {
         instance = new CyreRoCore();
      }

      return instance;
   }

   /**
    * Order matters: engine counts are reset and handlers built before any scan is queued, and
    * settings is assigned just before its first use below. Calling startBackup or any query before
    * this leaves settings or taskManager null.
    */
   public void init() {
      SdkInitializer.initialize();
      this.ensureSettingsReady();
      this.initCategoryHandlers();
      this.binder = new BackupQueryStub();
      this.taskManager = BackupDataManager.getInstance();
      this.settings = CmbSdkPrefs.getInstance();
      long lastScanTime = this.settings.getLastLocalScanTime();
      // Example: a last scan 10 minutes ago gives 600000, which is not above 1800000, so the timer
      // branch runs and the scan fires 30 minutes from now, not 20.
      if(System.currentTimeMillis() - lastScanTime > scanIntervalMs) {
         this.startScheduledScan();
      } else {
         // The last scan is recent; defer the next one until the interval has passed.
         this.markLocalCountsPending();
         // States are set to 2 first so getLocalScanState reports finished while the scan is
         // deferred; the Timer thread only queues the scan on scanExecutor.
         this.scanTimer = new Timer();

         try {
            this.scanTimer.schedule(new TimerTask() {
               @Override
               public void run() {
                  Logger.info(LogModule.scan, "scan timer start scan !!!!!!!!!");
                  // 71 is 64 + 4 + 2 + 1, so runBackupTasks submits all four task kinds.
                  CyreRoCore.this.startLocalScanTask(71);
               }
            }, scanIntervalMs);
         } catch (Exception ignored) {
            ;
         }
      }

      this.autoBackupHelper.init();
      if(this.settings.isPhototrimLoggedIn()) {
         // Category 0 matches none of 1, 2, 3 or 12 in scanCloud, so all four cloud tasks are
         // queued together with none running first.
         this.startCloudScanTask(0);
      }

      // Queued on the serial thread so the coordinator starts before any later notify or cancel
      // submitted there.
      this.serialExecutor.submit(new Runnable() {
         @Override
         public void run() {
            CyreRoCore.this.autoBackupCoordinator.start();
         }
      });
      this.registerTimeReceiver();
      this.scheduleCloudSpaceAlarm();
   }

   /**
    * Logged in gives mask 71, which runs every task; otherwise mask 64 runs only the
    * BackupCategoryTask.
    */
   private void startScheduledScan() {
      if(this.settings.isPhototrimLoggedIn()) {
         this.startLocalScanTask(71);
      } else {
         this.startLocalScanTask(64);
      }

   }

   /**
    * The timerReceiver field stops a second registration; one receiver handles both the
    * cloud-space and data-scan alarm actions.
    */
   private void registerTimeReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("update_cloud_space_action");
      filter.addAction("scan_data_action");
      if(this.timerReceiver == null) {
         try {
            this.timerReceiver = new TimerReceiver(this);
            this.context.registerReceiver(this.timerReceiver, filter);
         } catch (Exception ignored) {
            ;
         }
      }

   }

   /**
    * The field is cleared only if unregistering succeeds, so a failed call leaves it set.
    */
   private void unregisterTimeReceiver() {
      if(this.timerReceiver != null) {
         try {
            this.context.unregisterReceiver(this.timerReceiver);
            this.timerReceiver = null;
         } catch (Exception ignored) {
            ;
         }
      }

   }

   /**
    * Fires 5 seconds from now and then once a day on the RTC clock, which does not wake the
    * device. FLAG_CANCEL_CURRENT replaces any earlier broadcast PendingIntent with this action and
    * request code 0.
    */
   public void scheduleCloudSpaceAlarm() {
      try {
         AlarmManager alarmManager = (AlarmManager)this.context.getSystemService("alarm");
         if(this.backupAlarmIntent != null) {
            alarmManager.cancel(this.backupAlarmIntent);
            this.backupAlarmIntent = null;
         }

         Intent intent = new Intent("update_cloud_space_action");
         PendingIntent operation = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
         alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 5000L, AlarmManager.INTERVAL_DAY, operation);
      } catch (Exception ignored) {
         ;
      }

   }

   /**
    * Repeats every 604800000 ms, which is 7 days, starting now. Because scanCloud calls this at
    * the end of every cloud scan, each scan restarts the weekly cycle.
    */
   public void scheduleDataScanAlarm() {
      try {
         AlarmManager alarmManager = (AlarmManager)this.context.getSystemService("alarm");
         if(this.scanAlarmIntent != null) {
            alarmManager.cancel(this.scanAlarmIntent);
            this.scanAlarmIntent = null;
         }

         Intent intent = new Intent("scan_data_action");
         this.scanAlarmIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
         alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 604800000L, this.scanAlarmIntent);
      } catch (Exception ignored) {
         ;
      }

   }

   /**
    * Engine counts are reset only when TaskLauncher reports that its service is not running.
    */
   private void ensureSettingsReady() {
      if(!TaskLauncher.isServiceRunning()) {
         CmbSdkPrefs.getInstance().resetEngineCounts();
      }

   }

   /**
    * Every handler comes from the SdkManager singleton; ids missing here make scanCategory do
    * nothing and make getCategoryCount return -1.
    */
   private void initCategoryHandlers() {
      SdkManager sdk = SdkManager.getInstance();
      this.dataManager = sdk.getBackupHelper();
      this.categoryHandlers = new SparseArray<>();
      this.categoryHandlers.put(1, sdk.getScanner());
      this.categoryHandlers.put(2, sdk.getReporter());
      this.categoryHandlers.put(3, sdk.getMonitor());
      this.categoryHandlers.put(12, sdk.getTracker());
   }

   /**
    * Runs with the size/change flag set, so scanCategory compares counts and may trigger auto
    * backup; local states are not cleared and the last scan time is not updated.
    */
   public void startObserverTask(final int taskType) {
      Logger.debug(LogModule.scan, "startObserverTask taskType = " + taskType);
      this.scanExecutor.submit(new Runnable() {
         @Override
         public void run() {
            CyreRoCore.this.runBackupTasks(taskType, true);
         }
      });
   }

   /**
    * States are zeroed before the tasks run and the scan time is saved only after runBackupTasks
    * has waited for every task. getLocalScanState(0) therefore reads 0 until every category
    * finishes.
    */
   public void startLocalScanTask(final int taskType) {
      Logger.debug(LogModule.scan, "startScanLocalTask taskType = " + taskType);
      this.scanExecutor.submit(new Runnable() {
         @Override
         public void run() {
            CyreRoCore.this.clearLocalCounts();
            CyreRoCore.this.runBackupTasks(taskType, false);
            CyreRoCore.this.settings.setLastLocalScanTime(System.currentTimeMillis());
         }
      });
   }

   /**
    * Cloud states are cleared on the caller's thread before the scan is queued. With no network
    * the listener still gets a start and an end result for category 0, and all states are marked
    * 2.
    */
   public void startCloudScanTask(final int categoryType) {
      Logger.debug(LogModule.scan, "startScanCloudTask categoryType = " + categoryType);
      if(NetworkUtil.isNetworkAvailable(this.context)) {
         this.clearCloudCounts();
         this.scanExecutor.submit(new Runnable() {
            @Override
            public void run() {
               CyreRoCore.this.scanCloud(categoryType, true);
            }
         });
      } else {
         this.notifyCategoryEnd(0, 1);
         this.markCloudCountsPending();
         this.notifyCategoryEnd(0, 2);
      }

   }

   private void markLocalCountsPending() {
      this.setLocalCount(1, 2);
      this.setLocalCount(3, 2);
      this.setLocalCount(2, 2);
      this.setLocalCount(12, 2);
   }

   private void markCloudCountsPending() {
      this.setCloudCount(1, 2);
      this.setCloudCount(3, 2);
      this.setCloudCount(2, 2);
      this.setCloudCount(12, 2);
   }

   /**
    * Runs on the scan thread, so enabling auto backup waits behind any scan already queued.
    */
   private void enableAutoBackupAsync(final boolean wifiOnly) {
      this.scanExecutor.submit(new Runnable() {
         @Override
         public void run() {
            Logger.info(LogModule.antitheft, "EnableAutoBackup");
            TaskLauncher.startAllTask(true, -2, true, TaskSource.ENABLE_AUTO_BACKUP, wifiOnly);
         }
      });
   }

   /**
    * Waits on the calling thread for whatever futures are listed at that moment, then stops the
    * coordinator and helper and unregisters the receiver.
    */
   public void shutdown() {
      if(this.scanTimer != null) {
         this.scanTimer.cancel();
         this.scanTimer = null;
      }

      this.waitForFutures(this.futures);
      this.autoBackupCoordinator.stop();
      this.autoBackupHelper.uninit();
      this.unregisterTimeReceiver();
   }

   /**
    * Always returns 1; a new listener replaces the old one.
    */
   @Override
   public int registerListener(CoreCallback listener) {
      this.callback = listener;
      return 1;
   }

   /**
    * Sent through the serial thread so it is ordered after the coordinator start queued in init().
    */
   public void startAutoBackupAsync(final int categoryType) {
      this.serialExecutor.submit(new Runnable() {
         @Override
         public void run() {
            CyreRoCore.this.autoBackupCoordinator.notifyObservers(categoryType);
         }
      });
   }

   public void stopAutoBackupAsync(final int categoryType) {
      this.serialExecutor.submit(new Runnable() {
         @Override
         public void run() {
            CyreRoCore.this.autoBackupCoordinator.cancelObservers(categoryType);
         }
      });
   }

   /**
    * State 0 means not started; getCloudScanState(0) reports 0 while any category is still 0.
    */
   private void clearCloudCounts() {
      this.setCloudCount(1, 0);
      this.setCloudCount(3, 0);
      this.setCloudCount(2, 0);
      this.setCloudCount(12, 0);
   }

   final void clearLocalCounts() {
      this.setLocalCount(1, 0);
      this.setLocalCount(3, 0);
      this.setLocalCount(2, 0);
      this.setLocalCount(12, 0);
   }

   /**
    * Holds the lock only for the single put, so writes from several worker threads don't
    * interleave.
    */
   private void setCloudCount(int categoryType, int count) {
      this.lock.lock();
      this.cloudCounts.put(categoryType, count);
      this.lock.unlock();
   }

   private void setLocalCount(int categoryType, int count) {
      this.lock.lock();
      this.localCounts.put(categoryType, count);
      this.lock.unlock();
   }

   /**
    * Each bit of taskTypes submits one task: 1 runs scanCategory for category 1 and 2, 4 and 64
    * run their task classes. Example: 71 submits all four, while 64 submits only the category
    * task. The method blocks until the futures list drains and reports progress (1, 0) before and
    * (2, 0) after.
    */
   public void runBackupTasks(final int taskTypes, final boolean requireSizeCalc) {
      this.notifyCategoryStart(0, 1);
      if((taskTypes & 1) == 1) {
         Future future = this.workerExecutor.submit(new Runnable() {
            @Override
            public void run() {
               CyreRoCore.this.scanCategory(1, 1, requireSizeCalc);
            }
         });
         this.futures.add(future);
      }

      if((taskTypes & 2) == 2) {
         Future future1 = this.workerExecutor.submit(new BackupSmsTask(this, requireSizeCalc));
         this.futures.add(future1);
      }

      if((taskTypes & 4) == 4) {
         Future future2 = this.workerExecutor.submit(new BackupCallLogTask(this, requireSizeCalc));
         this.futures.add(future2);
      }

      if((taskTypes & 64) == 64) {
         Future future3 = this.workerExecutor.submit(new BackupCategoryTask(this, 64, requireSizeCalc));
         this.futures.add(future3);
      }

      // Also waits on any futures that other callers added to the shared list before this point.
      this.waitForFutures(this.futures);
      this.futures.clear();
      this.notifyCategoryStart(0, 2);
   }

   /**
    * Local state is 1 while counting and 2 when done, and getLocalScanState(0) reports the lowest
    * state over all categories. With notifyChanges, the count is read from taskManager before and
    * after, so the handler's own return value is replaced.
    */
   final void scanCategory(int categoryId, int maxCount, boolean notifyChanges) {
      // A category without a handler gets no state change and no notification.
      CallLogQuery handler = (CallLogQuery)this.categoryHandlers.get(categoryId);
      if(handler != null) {
         this.setLocalCount(categoryId, 1);
         this.notifyCategoryStart(categoryId, 1);
         int oldCount = 0;
         if(notifyChanges) {
            oldCount = this.taskManager.getItemCount(categoryId, 1, false);
         }

         int newCount = handler.countItems(maxCount, notifyChanges);
         if(notifyChanges) {
            newCount = this.taskManager.getItemCount(categoryId, 1, false);
         }

         this.setLocalCount(categoryId, 2);
         this.notifyCategoryStart(categoryId, 2);
         if(notifyChanges) {
            // Example: oldCount 100 and newCount 103 give an increment of 3, passed to
            // notifyDataAdd when auto backup is on. With it off, category 1 starts the service
            // state helper and category 12 stops it, while categories 2 and 3 do nothing. An
            // increment of zero or less does nothing.
            int increment = newCount - oldCount;
            Logger.info(LogModule.scan, "current categoryId = " + categoryId + " oldCount = " + oldCount + " newCount = " + newCount);
            if(increment > 0) {
               if(this.settings.isAutoBackupSwitch()) {
                  this.autoBackupHelper.notifyDataAdd(categoryId, increment);
               } else if(categoryId == 1) {
                  ServiceStateHelper.start();
               } else if(categoryId == 12) {
                  ServiceStateHelper.stop();
               }
            }
         }
      }

   }

   @Override
   public IBinder getBinder() {
      return this.binder;
   }

   // Hands each changed cloud record to its category handler and updates the local and server times.
   private void processCloudRecords() {
      boolean needSync = false;
      List<DataTypeSpec> changedItems = new ArrayList<>();
      // Only a result of 0 lets the changed specs be handled; any other code skips them all.
      int result = this.dataManager.uploadChanged(changedItems);
      String groupLabel = null;
      if(result == 0) {
         for(DataTypeSpec spec : changedItems) {
            List<ItemInfo> items = spec.getItems();
            if(spec.getKey().equals(DataTypeSpec.CONTACT)) {
               CallLogQuery contactHandler = (CallLogQuery)this.categoryHandlers.get(1);
               // A failed save records the server time for that type; the local time is recorded
               // whether the save worked or not.
               if(!contactHandler.saveItems(items, 0)) {
                  this.dataManager.setServerTime(spec.getLabel(), DataType.TYPE_CONTACT);
                  needSync = true;
               }

               this.dataManager.setLocalTime(spec.getLabel(), DataType.TYPE_CONTACT);
            } else if(spec.getKey().equals(DataTypeSpec.CONTACT_GROUP)) {
               // Kept until after the loop; it holds the label of the last CONTACT_GROUP spec, or
               // null if the list had none.
               groupLabel = spec.getLabel();
            } else if(spec.getKey().equals(DataTypeSpec.SMS)) {
               CallLogQuery smsHandler = (CallLogQuery)this.categoryHandlers.get(2);
               // SMS and MMS share handler 2 and are told apart by the second argument, 1 or 2.
               if(!smsHandler.saveItems(items, 1)) {
                  this.dataManager.setServerTime(spec.getLabel(), DataType.TYPE_SMS);
               }

               this.dataManager.setLocalTime(spec.getLabel(), DataType.TYPE_SMS);
            } else if(spec.getKey().equals(DataTypeSpec.MMS)) {
               CallLogQuery mmsHandler = (CallLogQuery)this.categoryHandlers.get(2);
               if(!mmsHandler.saveItems(items, 2)) {
                  this.dataManager.setServerTime(spec.getLabel(), DataType.TYPE_MMS);
               }

               this.dataManager.setLocalTime(spec.getLabel(), DataType.TYPE_MMS);
            } else if(spec.getKey().equals(DataTypeSpec.CALL_LOG)) {
               CallLogQuery callLogHandler = (CallLogQuery)this.categoryHandlers.get(3);
               if(!callLogHandler.saveItems(items, 0)) {
                  this.dataManager.setServerTime(spec.getLabel(), DataType.TYPE_CALL_LOG);
               }

               this.dataManager.setLocalTime(spec.getLabel(), DataType.TYPE_CALL_LOG);
            } else if(spec.getKey().equals(DataTypeSpec.PHOTO)) {
               CallLogQuery pictureHandler = (CallLogQuery)this.categoryHandlers.get(12);
               if(!pictureHandler.saveItems(items, 0)) {
                  this.dataManager.setServerTime(spec.getLabel(), DataType.TYPE_PICTURE);
               }

               this.dataManager.setLocalTime(spec.getLabel(), DataType.TYPE_PICTURE);
            }
         }

         // needSync is set only by a failed contact save, so group times change only in that case.
         if(needSync) {
            this.dataManager.setLocalTime(groupLabel, DataType.TYPE_GROUP);
            this.dataManager.setServerTime(groupLabel, DataType.TYPE_GROUP);
         }
      }

   }

   /**
    * Does nothing unless notifyChanges is true, which is what startCloudScanTask passes. The
    * requested category's task runs alone first, then the rest run together, and the results are
    * saved before the end notice and the weekly alarm reset. Example: categoryType 3 runs the
    * call-log task first and then contacts, SMS and pictures on the four workers.
    */
   private void scanCloud(final int categoryType, boolean notifyChanges) {
      if(notifyChanges) {
         Logger.debug(LogModule.scan, "scanCloud called");
         this.notifyCategoryEnd(0, 1);
         this.processCloudRecords();
         // The requested category runs first; the others are queued until it is done.
         final ScanContactsTask contactsTask = new ScanContactsTask(this);
         if(categoryType == 1) {
            Future contactsFuture = this.workerExecutor.submit(contactsTask);
            this.futures.add(contactsFuture);
         } else {
            this.pendingTasks.add(contactsTask);
         }

         ScanSmsTask smsTask = new ScanSmsTask(this);
         if(categoryType == 2) {
            Future smsFuture = this.workerExecutor.submit(smsTask);
            this.futures.add(smsFuture);
         } else {
            this.pendingTasks.add(smsTask);
         }

         ScanCallLogTask callLogTask = new ScanCallLogTask(this);
         if(categoryType == 3) {
            Future callLogFuture = this.workerExecutor.submit(callLogTask);
            this.futures.add(callLogFuture);
         } else {
            this.pendingTasks.add(callLogTask);
         }

         final ScanPicturesTask picturesTask = new ScanPicturesTask(this);
         if(categoryType == 12) {
            Future picturesFuture = this.workerExecutor.submit(picturesTask);
            this.futures.add(picturesFuture);
         } else {
            this.pendingTasks.add(picturesTask);
         }

         // Waiting here makes the requested category finish before the queued ones start.
         this.waitForFutures(this.futures);
         this.submitPendingTasks(this.pendingTasks);
         this.waitForFutures(this.futures);
         this.futures.clear();
         this.pendingTasks.clear();
         this.reportCategoryStatus();
         this.notifyCategoryEnd(0, 2);
         this.scheduleDataScanAlarm();
      }

   }

   /**
    * Returns -1 for an unknown category; otherwise the cloud state goes 1 then 2 around
    * countItems, with a result notice at each step.
    */
   final int getCategoryCount(int categoryId, int limit) {
      int result = 0;
      CallLogQuery handler = (CallLogQuery)this.categoryHandlers.get(categoryId);
      if(handler == null) {
         result = -1;
      } else {
         this.setCloudCount(categoryId, 1);
         this.notifyCategoryEnd(categoryId, 1);
         result = handler.countItems(limit, false);
         this.setCloudCount(categoryId, 2);
         this.notifyCategoryEnd(categoryId, 2);
      }

      return result;
   }

   /**
    * Example: only smsChanges non-zero stores -1 overall and for type 2, and 0 for types 1, 3 and
    * 12.
    */
   private void reportCategoryStatus() {
      int overallStatus = this.contactChanges == 0 && this.smsChanges == 0 && this.callLogChanges == 0 && this.pictureChanges == 0?0:-1;
      this.settings.setCloudScanResult(overallStatus);
      this.settings.setCloudScanResultByType(1, this.contactChanges == 0?0:-1);
      this.settings.setCloudScanResultByType(2, this.smsChanges == 0?0:-1);
      this.settings.setCloudScanResultByType(3, this.callLogChanges == 0?0:-1);
      this.settings.setCloudScanResultByType(12, this.pictureChanges == 0?0:-1);
   }

   /**
    * Adds under this object's monitor, the same one waitForFutures uses, so an add can't
    * interleave with its copy-and-clear.
    */
   private void submitPendingTasks(List<Runnable> tasks) {
      for(Runnable task : tasks) {
         synchronized(this) {
            Future future = this.workerExecutor.submit(task);
            this.futures.add(future);
         }
      }

   }

   /**
    * Takes a snapshot and empties the shared list, then walks it backwards so index removal
    * doesn't shift the entries not yet visited. Each unfinished future is blocked on, and any
    * exception from the task or from the wait is dropped. Futures added after the snapshot are not
    * waited for.
    */
   private void waitForFutures(List<Future<?>> futures) {
      List<Future<?>> copy = new ArrayList<>();
      synchronized(this) {
         copy.addAll(futures);
         futures.clear();
      }

      for(int i = copy.size() - 1; i >= 0; --i) {
         Future item = (Future)copy.get(i);
         if(item.isDone()) {
            copy.remove(i);
         } else {
            try {
               item.get();
            } catch (Exception ignored) {
               ;
            }

            copy.remove(i);
         }
      }

   }

   /**
    * Sends local-scan stages through handleProgress with the stage first; a RemoteException from a
    * dead listener is dropped so the scan continues.
    */
   private void notifyCategoryStart(int categoryId, int stage) {
      if(this.callback != null) {
         try {
            this.callback.handleProgress(stage, categoryId);
         } catch (RemoteException ignored) {
            ;
         }
      }

   }

   /**
    * Sends cloud-scan stages through handleResult with the category first, the reverse argument
    * order of notifyCategoryStart.
    */
   private void notifyCategoryEnd(int categoryId, int stage) {
      if(this.callback != null) {
         try {
            this.callback.handleResult(categoryId, stage);
         } catch (RemoteException ignored) {
            ;
         }
      }

   }

   /**
    * selectMode becomes the category scanned first in the cloud scan; without the cloud check,
    * cloud states are set to 2. Always returns 0 while the work runs on the executors.
    */
   @Override
   public int startBackup(int selectMode, boolean isCheckCloud) {
      this.startScheduledScan();
      this.startDefaultBackup();
      if(isCheckCloud) {
         this.startCloudScanTask(selectMode);
      } else {
         this.markCloudCountsPending();
      }

      CommInfoUploader.uploadPhotoInfoIfNeeded(this.context);
      return 0;
   }

   /**
    * Logged in notifies observers for category 0, otherwise only for category 12.
    */
   private void startDefaultBackup() {
      if(this.settings.isPhototrimLoggedIn()) {
         this.startAutoBackupAsync(0);
      } else {
         this.startAutoBackupAsync(12);
      }

   }

   /**
    * TaskLauncher's user data is cleared only if its service is running; the binder, data manager
    * and stored backup keys are reset every time.
    */
   @Override
   public int resetUserData() {
      if(TaskLauncher.isServiceRunning()) {
         TaskLauncher.cleanUserData();
      }

      this.binder.reset();
      this.dataManager.reset();
      BackupSettings.getInstance().removeBackupKeys();
      return 0;
   }

   @Override
   public int notifyAutoBackupEnable(boolean wifiOnly) {
      Logger.info(LogModule.antitheft, "notifyAutoBackupEnable called");
      this.enableAutoBackupAsync(wifiOnly);
      return 0;
   }

   @Override
   public int updateLocalData(int localTaskType) {
      Logger.info(LogModule.antitheft, "updateLocalData localTaskType = " + localTaskType);
      this.startLocalScanTask(localTaskType);
      return 0;
   }

   @Override
   public int updateCloudData(int categoryType) {
      Logger.info(LogModule.antitheft, "updateCloudData categoryType = " + categoryType);
      this.startCloudScanTask(categoryType);
      return 0;
   }

   @Override
   public int getCloudScanResult() {
      return this.settings.getCloudScanResult();
   }

   // For category 0 the lowest state over all categories is returned.
   @Override
   public int getCloudScanState(int categoryId) {
      int count;
      if(categoryId == 0) {
         count = this.cloudCounts.get(1);
         if(this.cloudCounts.get(3) < count) {
            count = this.cloudCounts.get(3);
         }

         if(this.cloudCounts.get(2) < count) {
            count = this.cloudCounts.get(2);
         }

         if(this.cloudCounts.get(12) < count) {
            count = this.cloudCounts.get(12);
         }
      } else {
         count = this.cloudCounts.get(categoryId);
      }

      return count;
   }

   // For category 0 the lowest state over all categories is returned.
   @Override
   public int getLocalScanState(int categoryId) {
      int count;
      if(categoryId == 0) {
         count = this.localCounts.get(1);
         if(this.localCounts.get(3) < count) {
            count = this.localCounts.get(3);
         }

         if(this.localCounts.get(2) < count) {
            count = this.localCounts.get(2);
         }

         if(this.localCounts.get(12) < count) {
            count = this.localCounts.get(12);
         }
      } else {
         count = this.localCounts.get(categoryId);
      }

      return count;
   }

   /**
    * The three isDoing checks read flags kept in CmbSdkPrefs, not the executors' state.
    */
   @Override
   public boolean isDoingBackup() {
      return this.settings.hasEngineBackups();
   }

   @Override
   public boolean isDoingRestore() {
      return this.settings.hasEngineRestores();
   }

   @Override
   public boolean isDoingDelete() {
      return this.settings.hasEngineDeletes();
   }

   /**
    * Reports whether EventFenceRouter holds the named backup event for the application context.
    */
   @Override
   public boolean isRunning() {
      return EventFenceRouter.isEventHeld(BackupSdk.appContext, "backupdoing_4AC84DB293DD4737A039F4F8BE7B6B99");
   }

   @Override
   public int countTasks(boolean wifiOnly) {
      return this.queryTaskCount(wifiOnly);
   }

   private int queryTaskCount(boolean wifiOnly) {
      return this.taskManager.countTasks(wifiOnly);
   }

   // 1 when busy, 2 or 3/4 depending on which pending task count is non-zero, else 0.
   @Override
   public int getRunningStatus() {
      int result = 0;
      if(this.isBusyState()) {
         result = 1;
      } else if(this.queryTaskCount(false) > 0) {
         result = 2;
      } else if(this.queryTaskCount(true) > 0) {
         result = this.isAlarmSoon()?4:3;
      }

      return result;
   }

   private boolean isBusyState() {
      return this.isDoingBackup() || this.isDoingRestore();
   }

   /**
    * The stored system time is used as now if it is positive and not in the future, else the real
    * current time. Example: a trim interval of 6 hours is 21600000 ms, so an alarm point 2 hours
    * ahead (7200000 ms) returns true.
    */
   private boolean isAlarmSoon() {
      long triggerMs = this.settings.getTaskAutoRetryTime();
      long scheduledMs = this.settings.getTaskAutoRetrySystemTime();
      long nowMs = scheduledMs > 0L && scheduledMs <= System.currentTimeMillis()?scheduledMs:System.currentTimeMillis();
      long elapsedMs = KTaskAutoRetryHelper.getAlarmTimePoint(triggerMs) - nowMs;
      long intervalMs = (long)MarketUtils.getTrimIntervalHours();
      return elapsedMs < (0L + intervalMs) * 60L * 60L * 1000L;
   }

   @Override
   public boolean isNetworkAvailable() {
      // Returns whatever taskManager.isTaskReady reports; it does no network check here.
      return this.taskManager.isTaskReady();
   }

   @Override
   public int getPendingTaskCount() {
      return this.taskManager.getPendingTaskCount();
   }

   @Override
   public boolean hasPendingTasks(boolean enable) {
      return this.taskManager.hasPendingTasks(enable);
   }

   @Override
   public List<TaskDetail> getTaskDetails(int categoryId, int objectId) {
      return this.taskManager.getTaskDetails(categoryId, objectId);
   }

   @Override
   public List<TaskHistoryItem> getTaskHistory(int start, int count) {
      return this.taskManager.getTaskHistory(start, count);
   }

   @Override
   public boolean deleteTaskHistory(List items) {
      return this.taskManager.removeTaskHistory(items);
   }

   @Override
   public int getTaskHistoryCount() {
      return this.taskManager.getTaskHistoryCount();
   }

   @Override
   public void reset() {
      this.taskManager.clearTasks();
   }

   /**
    * Folds each task into a fresh status through TaskManager.countTaskStatus; a null list gives an
    * empty status.
    */
   @Override
   public TaskListStatus getTaskListStatus() {
      TaskListStatus status = new TaskListStatus();
      List<TaskDetail> allTasks = this.taskManager.getAllTaskDetails();
      if(allTasks != null) {
         for(int i = 0; i < allTasks.size(); ++i) {
            TaskDetail task = allTasks.get(i);
            TaskManager.countTaskStatus(task, status);
         }
      }

      return status;
   }

   @Override
   public void setLoggingEnabled(boolean enabled) {
      if(enabled) {
         Logger.enableLogging();
      } else {
         Logger.disableLogging();
      }

   }

   /**
    * Runs on the cached report pool, apart from the scan and worker threads.
    */
   final void scheduleStatsReport() {
      this.reportExecutor.submit(new StatsReportTask(this));
   }

   /**
    * Item count type 1 gives local totals and type 2 gives cloud totals. Contact repetition is
    * processed over total times 100, truncated, so 30 of 120 gives 25; a cloud contact total of 0
    * reports 101.
    */
   final void scheduleSummaryReport() {
      this.reportExecutor.submit(new Runnable() {
         @Override
         public void run() {
            BackupStatsRecord stats = new BackupStatsRecord();
            stats.setUptime(System.currentTimeMillis());
            stats.setLogin(CyreRoCore.this.settings.isPhototrimLoggedIn()?1:2);
            int total = CyreRoCore.this.taskManager.getItemCount(1, 2, false);
            int processed = CyreRoCore.this.taskManager.getItemCount(1, 3, false);
            stats.setLocalContacts(CyreRoCore.this.taskManager.getItemCount(1, 1, false));
            stats.setLocalSms(CyreRoCore.this.taskManager.getItemCount(2, 1, false));
            stats.setLocalCalllog(CyreRoCore.this.taskManager.getItemCount(3, 1, false));
            stats.setLocalPicture(CyreRoCore.this.taskManager.getItemCount(12, 1, false));
            stats.setCloudContacts(total);
            stats.setCloudSms(CyreRoCore.this.taskManager.getItemCount(2, 2, false));
            stats.setCloudCalllog(CyreRoCore.this.taskManager.getItemCount(3, 2, false));
            stats.setCloudPicture(CyreRoCore.this.taskManager.getItemCount(12, 2, false));
            stats.setContactsRepetition((int)(total == 0?101.0F:(float)processed * 1.0F / (float)total * 100.0F));
            stats.report();
         }
      });
   }

   /**
    * countLock makes status queries run one at a time; the pathID goes to taskManager unchanged.
    */
   @Override
   public int queryTaskStatus(int pathID) {
      this.countLock.lock();
      int status = this.taskManager.getTaskStatus(pathID);
      this.countLock.unlock();
      return status;
   }

   /**
    * Reads the per-type value that reportCategoryStatus stored for types 1, 2, 3 and 12.
    */
   @Override
   public int getCloudScanResultByType(int pathID) {
      return this.settings.getCloudScanResultByType(pathID);
   }
}
