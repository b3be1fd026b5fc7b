/*
 * Runs backup, restore and cloud-delete work for four per-category BackupTask engines, keyed by
 * category ids 1, 2, 3 and 12, behind a single shared engine object. init() must run first: it
 * builds the engines, the per-category locks, the executors, the network receiver and the task
 * manager that most later calls use. Backups and restores exclude each other through the
 * backupCount and restoreCount counters, which callers wait on and notify. Within each kind, the
 * first concurrent call leads: it resets the engines and the dispatcher, announces begin and end,
 * and waits for later calls before it clears the shared category list. pause() and cancel() only
 * set flags and cancel the engines; running calls read those flags, and the next leading call
 * clears them through resumeAllEngines().
 */
package com.drarivik.cmbackupsdk.engine;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.cleanmaster.security.util.NetworkUtil;
import com.drarivik.backupforantitheft.MobileNetWarning;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.NetworkUtils;
import com.drarivik.cmbackupsdk.ThreadPoolFactory;
import com.drarivik.cmbackupsdk.aidl.BackupEngineStub;
import com.drarivik.cmbackupsdk.aidl.CategoryInfo;
import com.drarivik.cmbackupsdk.aidl.IEngineCallback;
import com.drarivik.cmbackupsdk.config.CmbSdkPrefs;
import com.drarivik.cmbackupsdk.control.ServiceStateHelper;
import com.drarivik.cmbackupsdk.notify.FindPhoneActionStat;
import com.drarivik.cmbackupsdk.notify.FindPhoneSituationStat;
import com.drarivik.cmbackupsdk.notify.LoginSituationStat;
import com.drarivik.cmbackupsdk.notify.NotificationShowStat;
import com.drarivik.cmbackupsdk.notify.NotifyPolicy;
import com.drarivik.cmbackupsdk.phototrims.BackupNotifier;
import com.drarivik.cmbackupsdk.phototrims.EventFenceRouter;
import com.drarivik.cmbackupsdk.phototrims.backup.BackupManager;
import com.drarivik.cmbackupsdk.phototrims.report.BackupFailReport;
import com.drarivik.cmbackupsdk.phototrims.report.NetworkState;
import com.drarivik.cmbackupsdk.phototrims.report.RestoreFailStat;
import com.drarivik.cmbackupsdk.phototrims.report.RestoreResultStat;
import com.drarivik.cmbackupsdk.phototrims.ui.web.CallbackHolder;
import com.drarivik.cmbackupsdk.receiver.NetWorkBroadcastReceiver;
import com.drarivik.cmbackupsdk.receiver.NetworkChangeListener;
import com.drarivik.cmbackupsdk.service.CyreRoEngineService;
import com.drarivik.cmbackupsdk.task.binder.TaskManager;
import com.drarivik.cmbackupsdk.task.binder.TaskServiceStub;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.category.TrimSwitches;
import com.drarivik.cyrero.sdk.core.BackupTask;
import com.drarivik.cyrero.sdk.core.SdkInitializer;
import com.drarivik.cyrero.sdk.core.SyncResult;
import com.drarivik.cyrero.sdk.core.SyncResultImpl;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.settings.BackupSettings;
import com.drarivik.cyrero.sdk.settings.PicThumbnailUpdater;
import com.drarivik.cyrero.sdk.storage.BackupStorage;
import com.drarivik.cyrero.sdk.storage.TypeFilter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CyreRoEngine extends BackupEngineStub implements NetworkChangeListener {
   /**
    * Lazily created by getInstance() under the class lock; the constructor is public, so this
    * field holds only the instance that getInstance() created.
    */
   private static CyreRoEngine instance;
   TaskServiceStub taskManager;
   /**
    * Progress dispatcher taken from SdkManager in initEngines(); it stays null until init()
    * reaches that step.
    */
   EngineEventDispatcher scheduler;
   private Context context;
   /**
    * Engine per category id (1, 2, 3, 12); a lookup for any other id returns null, and callers
    * treat that as nothing to do.
    */
   private SparseArray<BackupTask> coreEngines;
   /**
    * One ReentrantLock per category, so a backup, a restore and a delete of the same category
    * never run its engine at the same time.
    */
   private SparseArray<Lock> categoryLocks;
   private Object syncLock;
   /**
    * Number of backup calls now inside startBackupFull(). It is also used as the monitor that
    * waiting restores and the leading backup wait on.
    */
   private AtomicInteger backupCount;
   private AtomicInteger restoreCount;
   private AtomicInteger deleteCount;
   /**
    * Set by pause() and cancel(); only resumeAllEngines() clears them, so they stay set after the
    * interrupted run ends.
    */
   private boolean paused;
   private boolean canceled;
   private ThreadPoolExecutor backupExecutor;
   private ThreadPoolExecutor taskExecutor;
   private List<Future<?>> pendingFutures;
   /**
    * Kept index-aligned with pendingFutures under syncLock, so entry i of each list belongs to the
    * same submission.
    */
   private List<Runnable> pendingRunnables;
   private NetWorkBroadcastReceiver networkReceiver;
   private int networkType;
   /**
    * True from receiver registration until the next network callback, which is skipped.
    */
   private boolean receiverJustRegistered;
   private ThreadPoolExecutor initExecutor;
   private IEngineCallback uiCallback;
   /**
    * Per-category counts that were held back because no notification was shown; NotifyPolicy
    * copies counts into it and merges it into the next shown notification.
    */
   private SparseIntArray categorySizeMap;
   /**
    * Guards allCategoryIdList and the counter transitions; it is released around every wait and
    * around the long per-category work.
    */
   private Lock operationLock;
   private Timer timer;
   /**
    * Volatile because binder threads write it while worker threads read it in uninit() and
    * checkAndStopRetry().
    */
   private volatile boolean uiConnected;
   /**
    * Categories claimed by running backups or restores, so an overlapping request skips them; the
    * leading call clears it when its run ends.
    */
   List<Integer> allCategoryIdList;

   /**
    * Only the fields that need no platform setup are set here; executors other than initExecutor
    * and the pending lists stay null until init(), and context is read once from
    * BackupSdk.appContext.
    */
   public CyreRoEngine() {
      this.categoryLocks = new SparseArray<>();
      this.syncLock = new Object();
      this.backupCount = new AtomicInteger(0);
      this.restoreCount = new AtomicInteger(0);
      this.deleteCount = new AtomicInteger(0);
      this.paused = false;
      this.canceled = false;
      this.backupExecutor = null;
      this.taskExecutor = null;
      this.pendingFutures = null;
      this.pendingRunnables = null;
      this.networkReceiver = null;
      this.networkType = 0;
      this.receiverJustRegistered = false;
      // Single-thread pool with a discard policy, used in init() to load the saved task queue off
      // the caller's thread.
      this.initExecutor = (ThreadPoolExecutor)ThreadPoolFactory.newFixedThreadPoolWithDiscard(1);
      this.categorySizeMap = new SparseIntArray();
      this.operationLock = new ReentrantLock();
      this.allCategoryIdList = new ArrayList<>(4);
      this.context = BackupSdk.appContext;
   }

   /**
    * Lazily creates the shared instance on first use; the method is synchronized, so concurrent
    * first calls still get one object.
    */
   public static synchronized CyreRoEngine getInstance() {
      if(instance == null) {
         instance = new CyreRoEngine();
      }

      return instance;
   }

   /**
    * Records the current network type, then registers the connectivity receiver once. The
    * receiverJustRegistered flag makes notifyNetworkChange() ignore the first callback that
    * follows registration.
    */
   private void updateNetworkType() {
      this.networkType = NetworkUtil.getNetworkType(this.context);
      if(this.networkReceiver == null) {
         IntentFilter filter = new IntentFilter();
         filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
         this.networkReceiver = new NetWorkBroadcastReceiver();
         this.context.registerReceiver(this.networkReceiver, filter);
         this.receiverJustRegistered = true;
      }

   }

   /**
    * Clears the flag and the reference so that a later updateNetworkType() registers a fresh
    * receiver.
    */
   private void unregisterNetworkReceiver() {
      if(this.networkReceiver != null) {
         this.context.unregisterReceiver(this.networkReceiver);
         this.receiverJustRegistered = false;
         this.networkReceiver = null;
      }

   }

   /**
    * Set-up order matters here: initEngines() assigns scheduler before setProgressListener uses
    * it, and the executors must exist before any job is submitted. Any exception is printed and
    * swallowed, which leaves the later fields null.
    */
   public void init() {
      Logger.debug(LogModule.alone, "CyreRoEngine init");

      try {
         SdkInitializer.initialize();
         this.initBackupConfig();
         this.initEngines();
         this.initCategoryLocks();
         this.backupExecutor = (ThreadPoolExecutor)ThreadPoolFactory.newCachedThreadPoolWithDiscard();
         this.taskExecutor = (ThreadPoolExecutor)ThreadPoolFactory.newFixedThreadPoolWithDiscard(6);
         this.pendingFutures = new ArrayList<>();
         this.pendingRunnables = new ArrayList<>();
         if(CallbackHolder.callback != null) {
            CallbackHolder.callback.onShow();
         }

         this.updateNetworkType();
         NetWorkBroadcastReceiver.registerNetworkListener(this);
         this.taskManager = new TaskServiceStub(this.context, this);
         // The dispatcher feeds the task queue from the transfer callbacks (TaskEngine).
         this.scheduler.setProgressListener(this.taskManager);
         this.initExecutor.submit(new LoadTaskQueueJob(this));
         // The server's settings decide whether picture thumbnails are uploaded (PictureUploadState).
         PicThumbnailUpdater.getInstance().start(this.context, new Handler(Looper.getMainLooper()));
         this.startPeriodicTimer();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void initBackupConfig() {
      // Zeroes the persisted backup, restore and delete counters so counts left by an earlier
      // process do not carry over.
      CmbSdkPrefs.getInstance().resetEngineCounts();
   }

   private void initEngines() {
      SdkManager sdkManager = SdkManager.getInstance();
      // The dispatcher comes from the same SdkManager that owns the engines; SdkManager.reset() in
      // uninit() discards them together.
      this.scheduler = sdkManager.getHelper();
      this.coreEngines = new SparseArray<>();
      this.coreEngines.put(1, sdkManager.getBackupEngine());
      this.coreEngines.put(2, sdkManager.getCloudEngine());
      this.coreEngines.put(3, sdkManager.getTaskEngine());
      this.coreEngines.put(12, sdkManager.getRestoreEngine());
   }

   private void initCategoryLocks() {
      // Uses the same keys as coreEngines; the lock-taking methods skip locking when the lookup
      // finds nothing.
      this.categoryLocks.put(1, new ReentrantLock());
      this.categoryLocks.put(2, new ReentrantLock());
      this.categoryLocks.put(3, new ReentrantLock());
      this.categoryLocks.put(12, new ReentrantLock());
   }

   /**
    * Called when the UI binds: marks it connected and starts a backup left pending by an earlier
    * session.
    */
   @Override
   public void start() {
      this.markUiConnected();
      this.startPendingBackup();
   }

   /**
    * The flag is cleared before the job is submitted, so a pending backup is started at most once
    * even if start() is called again.
    */
   private void startPendingBackup() {
      if(CmbSdkPrefs.getInstance().isMissionNeedAutoStart()) {
         CmbSdkPrefs.getInstance().setMissionNeedAutoStart(false);
         this.submitTask(new StartPendingBackupJob(this));
      }

   }

   /**
    * Called when the UI unbinds; this only clears UI state, and the service keeps running while
    * work is queued.
    */
   @Override
   public void stop() {
      this.handleUiDisconnect();
   }

   private void markUiConnected() {
      this.uiConnected = true;
   }

   /**
    * Drops the callback so later status reports are no-ops. The service is stopped only when the
    * task queue size is exactly 0; the -1 that getTaskQueueSize() returns on failure keeps it
    * running.
    */
   private void handleUiDisconnect() {
      this.uiConnected = false;
      this.uiCallback = null;
      if(this.getTaskQueueSize() == 0) {
         Logger.info(LogModule.alone, "onUiDisconnect, try to stop BackupService");
         this.stopService();
      }

   }

   /**
    * Tear-down runs in reverse of init(): engines are cancelled, the executors are drained, the
    * network listeners are removed, then the task manager and SdkManager are reset. The process
    * kills itself only when no backup, restore or delete is counted and no UI is connected.
    */
   public void uninit() {
      Logger.debug(LogModule.alone, "CyreRoEngine unInit");
      this.stopAllEngines();
      this.shutdownExecutors();
      NetWorkBroadcastReceiver.unregisterNetworkListener(this);
      this.unregisterNetworkReceiver();
      if(this.taskManager != null) {
         this.taskManager.destroy();
      }

      SdkManager.getInstance().reset();
      if(!this.hasBackupTasks() && !this.hasRestoreTasks() && !this.hasDeleteTasks()) {
         if(CallbackHolder.callback != null) {
            CallbackHolder.callback.onHide();
         }

         if(!this.uiConnected) {
            Logger.info(LogModule.alone, "BackupService process kill-self");
            Process.killProcess(Process.myPid());
         }
      } else {
         Logger.warn(LogModule.alone, "something not correct...service end while tasks are running!");
      }

   }

   /**
    * shutdownNow() interrupts the running jobs, and awaitTermination with Long.MAX_VALUE blocks
    * until every job has exited. Exceptions are ignored so the second executor is still shut down
    * when the first call fails.
    */
   private void shutdownExecutors() {
      try {
         this.taskExecutor.shutdownNow();
         this.taskExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
      } catch (Exception e) {
         ;
      }

      try {
         this.backupExecutor.shutdownNow();
         this.backupExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
      } catch (Exception e) {
         ;
      }

   }

   @Override
   public IBinder getBinder() {
      // Returns null until init() has created the task manager.
      return this.taskManager == null?null:this.taskManager.getBinder();
   }

   /**
    * Returns 0 for a category without an engine. Otherwise it holds the category lock, resumes the
    * engine so an earlier cancel does not stop this run, backs up, records the raw result in
    * states, and returns the mapped code. Any exception gives 4, and the lock is released in
    * finally.
    */
   public int backupCategory(int categoryId, boolean isRealBackup, String taskId, BackupFailReport states) {
      Lock lock = null;

      try {
         BackupTask engine = this.coreEngines.get(categoryId);
         if(engine == null) {
            return 0;
         }

         lock = this.categoryLocks.get(categoryId);
         if(lock != null) {
            lock.lock();
         }

         engine.resume();
         // isRealBackup is passed through to the engine; backupCategoryList() supplies its
         // isAutoCategory flag here.
         int result = engine.backupData(taskId, (SyncResult)null, isRealBackup);
         this.reportBackupResult(categoryId, result, states);
         return this.mapErrorCode(result);
      } catch (Exception e) {
         e.printStackTrace();
         return 4;
      } finally {
         if(lock != null) {
            lock.unlock();
         }

      }
   }

   /**
    * Same locking and error handling as backupCategory(); a fresh SyncResultImpl collects the
    * engine's total, success and failure counts for the restore counter.
    */
   public int restoreCategory(int categoryId, String taskId, RestoreFailStat states, RestoreResultStat counter) {
      Lock lock = null;

      try {
         BackupTask engine = this.coreEngines.get(categoryId);
         if(engine == null) {
            return 0;
         }

         lock = this.categoryLocks.get(categoryId);
         if(lock != null) {
            lock.lock();
         }

         engine.resume();
         SyncResultImpl syncResult = new SyncResultImpl();
         int result = engine.restoreData(taskId, syncResult);
         // Both reports receive the raw engine result; only the return value goes through
         // mapErrorCode().
         this.reportRestoreResult(categoryId, result, states);
         this.reportRestoreData(result, syncResult, counter);
         return this.mapErrorCode(result);
      } catch (Exception e) {
         e.printStackTrace();
         return 4;
      } finally {
         if(lock != null) {
            lock.unlock();
         }

      }
   }

   /**
    * The third argument of reportAsyncStatus is 0 for backup and 1 for restore.
    */
   private void notifyAsyncStart(boolean retry, boolean resume, boolean isBackup) {
      this.reportAsyncStatus(this.getAsyncStartStatus(resume, retry), 0, isBackup?0:1);
   }

   private void notifyAsyncEnd(boolean retry, boolean resume, boolean isBackup) {
      int status = this.getAsyncEndStatus(resume, retry);
      Logger.debug(LogModule.alone, "getAsyncEndStatus status=" + status);
      this.reportAsyncStatus(status, 0, isBackup?0:1);
   }

   /**
    * retry takes priority over resume: with both true the status is 4, with only resume it is 2,
    * and with neither it is 0.
    */
   private int getAsyncStartStatus(boolean resume, boolean retry) {
      int status = 0;
      if(retry) {
         status = 4;
      } else if(resume) {
         status = 2;
      }

      return status;
   }

   /**
    * Order of precedence is paused (7), canceled (9), retry (5), resume (3), then 1. For example,
    * a paused retry run ends with 7.
    */
   private int getAsyncEndStatus(boolean resume, boolean retry) {
      int status = 1;
      if(this.paused) {
         status = 7;
      } else if(this.canceled) {
         status = 9;
      } else if(retry) {
         status = 5;
      } else if(resume) {
         status = 3;
      }

      return status;
   }

   @Override
   public boolean isFirstContactsBackup() {
      return BackupSettings.getInstance().isFirstContactsBackup();
   }

   /**
    * Convenience form that always passes ignoreDeleteTip = true.
    */
   public int startBackup(int categoryId, boolean resume, boolean retry, boolean autoResume, boolean isAutoBackup, boolean generateTask, int occasion, boolean isAlarm) {
      return this.startBackupFull(categoryId, resume, retry, autoResume, isAutoBackup, generateTask, occasion, isAlarm, true);
   }

   /**
    * Runs one backup request in three phases. Under operationLock it waits out restores, registers
    * in backupCount, resolves and claims its categories, sizes them and prepares the engines.
    * Without the lock it backs up each category. Under the lock again it deregisters, waits for
    * followers if it leads, and reports. The result is 0, a mapped engine code, 4 on exception,
    * 512 when paused or 1 when canceled.
    */
   public int startBackupFull(int categoryId, boolean resume, boolean retry, boolean autoResume, boolean isAutoBackup, boolean generateTask, int occasion, boolean isAlarm, boolean ignoreDeleteTip) {
      BackupFailReport states = new BackupFailReport();
      FindPhoneActionStat findPhoneActionStat = new FindPhoneActionStat();
      NotificationShowStat notificationShowStat = new NotificationShowStat();
      int totalNumber = 0;
      List<Integer> curCategoryIdList = new ArrayList<>();
      int nTasks = 0;
      int retCode = 0;
      boolean isAutoCategory = false;
      boolean needBackup = false;
      // An Error is held rather than thrown, so the counters are still decremented and notified
      // before it is rethrown after the final phase.
      Error fatal = null;

      try {
         this.operationLock.lock();
         int restoring = this.restoreCount.get();
         // a backup waits until all running restores have ended
         if(restoring > 0) {
            // operationLock is released before waiting so a finishing restore can take it. The
            // count is checked again under the restoreCount monitor so a notifyAll that happened
            // earlier does not leave this thread waiting for ever. The log shows the count read
            // before the wait.
            do {
               this.operationLock.unlock();
               synchronized(this.restoreCount) {
                  if(this.restoreCount.get() > 0) {
                     this.restoreCount.wait();
                  }
               }

               Logger.info(LogModule.backup, "start backup : waiting for the end of restoring , restoring task count is " + restoring);
               this.operationLock.lock();
               restoring = this.restoreCount.get();
            } while(restoring > 0);
         }

         CmbSdkPrefs.getInstance().incrementEngineBackupCount();
         // getAndIncrement returns the count before this call, so 0 marks the leading backup;
         // later concurrent backups get 1, 2 and so on and skip the session begin and end steps.
         nTasks = this.backupCount.getAndIncrement();
         Logger.info(LogModule.backup, "start backup category=" + categoryId + " resume=" + resume + " retry=" + retry + " autoResume=" + autoResume + " isAutoBackup=" + isAutoBackup + " generateTask=" + generateTask + " occasion=" + occasion + " hadStartedTask " + nTasks);
         if(nTasks == 0) {
            // The engines are resumed, which clears paused and canceled, unless this is an
            // automatic request with generateTask set. In that case a pause or cancel issued
            // earlier still applies to it.
            if(!this.isAutoBackupCategory(categoryId) || !generateTask) {
               this.resumeAllEngines();
            }

            this.scheduler.reset();
         }

         // -2 selects the automatic list (enabled switches with a non-zero item count), 0 selects
         // every supported type, and any other id is backed up alone. Automatic runs also force
         // ignoreDeleteTip to false.
         if(this.isAutoBackupCategory(categoryId)) {
            isAutoCategory = true;
            this.generateAntiTheftCategoryList(curCategoryIdList);
            this.fillCategoryMask(findPhoneActionStat);
            findPhoneActionStat.setBackupTime1(System.currentTimeMillis());
            ignoreDeleteTip = false;
         } else if(this.isAllCategory(categoryId)) {
            for(int curCategoryId : TypeFilter.supportedTypes) {
               curCategoryIdList.add(Integer.valueOf(curCategoryId));
            }
         } else {
            curCategoryIdList.add(Integer.valueOf(categoryId));
         }

         // Drops categories already claimed by another running call. Because remove(Integer)
         // removes by value, if 1 and 2 are already listed and the request resolves to 1, 2, 3 and
         // 12, this call keeps only 3 and 12.
         for(Integer runningId : this.allCategoryIdList) {
            if(curCategoryIdList.contains(runningId)) {
               curCategoryIdList.remove(runningId);
            }
         }

         // The claim is made before any work starts, so an overlapping request that arrives while
         // this one is sizing already sees these categories as taken.
         this.allCategoryIdList.addAll(curCategoryIdList);
         Logger.info(LogModule.backup, "curCategoryIdList=" + curCategoryIdList + " allCategoryIdList=" + this.allCategoryIdList);
         // With pause or cancel already set, nothing is prepared and the call returns 512 or 1
         // through applyCancelPauseStatus().
         if(!this.canceled && !this.paused) {
            ArrayList<Integer> removedList = new ArrayList<>();
            // sizes[0] is the byte total and sizes[1] the item count. In resume and retry modes
            // removedList receives categories whose task-manager entry is empty, and they are
            // released from the shared claim. curCategoryIdList keeps them, and the later backup
            // pass runs them too.
            long[] sizes = this.computeCategorySizes(curCategoryIdList, isAutoCategory, resume, autoResume, retry, ignoreDeleteTip, removedList);
            this.allCategoryIdList.removeAll(removedList);
            long byteSize = sizes[0];
            totalNumber = (int)sizes[1];
            Logger.info(LogModule.backup, "categoryId=" + categoryId + " " + resume + " " + autoResume + " " + retry + " " + totalNumber + " " + byteSize);
            // Only the leading call starts a progress session; followers add their categories to
            // the work without a new begin event.
            if(nTasks == 0) {
               this.scheduler.onBackupBegin(resume, retry, byteSize, totalNumber);
               this.notifyAsyncStart(retry, resume, true);
            }

            // When nothing is counted, the call only refreshes task data and returns 0 without
            // touching the engines.
            if(totalNumber > 0) {
               this.prepareBackupCategories(curCategoryIdList, isAutoCategory, resume, retry, autoResume, ignoreDeleteTip);
               this.prepareAsyncBackupCategories(curCategoryIdList, isAutoCategory, resume, retry, autoResume, ignoreDeleteTip);
               int netType = NetworkUtil.getNetworkType(this.context);
               // If the category is not allowed on the current network (and the run was not
               // started by an alarm), any non-wifi network pauses the task manager. Otherwise
               // only a lost network (type 0) pauses it. needBackup is still set, so
               // backupCategoryList() runs either way.
               if(!isAlarm && !this.isCategoryAllowed(categoryId)) {
                  if(netType != 1) {
                     Logger.info(LogModule.backup, "backup network is not wifi, pause task");
                     this.notifyUiCategory(categoryId);
                     this.taskManager.autoPauseTasks();
                     // An automatic request that generated tasks also asks the UI to refresh; with
                     // no UI connected this shows the mobile-network warning once.
                     if(this.isAutoBackupCategory(categoryId) && generateTask) {
                        this.requestUiRefresh();
                     }
                  }
               } else if(netType == 0) {
                  Logger.info(LogModule.backup, "backup network unavailable, pause task");
                  this.notifyUiCategory(categoryId);
                  this.taskManager.autoPauseTasks();
               }

               needBackup = true;
            } else {
               this.refreshTaskData();
               Logger.warn(LogModule.backup, "nothing need backup");
               needBackup = false;
            }

            retCode = 0;
         } else {
            this.refreshTaskData();
            retCode = this.applyCancelPauseStatus(0);
            needBackup = false;
         }
      } catch (Exception e) {
         Logger.warn(LogModule.backup, "exception in backup " + (e == null?null:e.getMessage()));
         retCode = 4;
         if(this.taskManager != null) {
            this.taskManager.resumeAll();
         }
      } catch (Error e) {
         fatal = e;
      }

      // Released before the long per-category work so other calls, including restores waiting on
      // backupCount, can read the counters; backupCategoryList() takes the lock briefly after each
      // category.
      this.operationLock.unlock();
      if(needBackup) {
         retCode = this.backupCategoryList(curCategoryIdList, isAutoCategory, states);
      }

      this.operationLock.lock();

      try {
         // Releases the event lock named by the same key string that deleteCloudData() acquires.
         EventFenceRouter.releaseEventLock(this.context, "backupdoing_4AC84DB293DD4737A039F4F8BE7B6B99");
         if(nTasks == 0) {
            // the first backup waits for the backups started after it
            int running = this.backupCount.get();
            // The leader waits until it is the only backup counted, so it clears allCategoryIdList
            // and ends the session only after every follower has finished. On interrupt it retakes
            // the lock and checks the count again.
            while(running > 1) {
               try {
                  this.operationLock.unlock();
                  synchronized(this.backupCount) {
                     if(this.backupCount.get() > 1) {
                        this.backupCount.wait();
                     }
                  }

                  this.operationLock.lock();
                  running = this.backupCount.get();
               } catch (InterruptedException e) {
                  Logger.warn(LogModule.backup, e.getMessage());
                  this.operationLock.lock();
               }
            }

            this.allCategoryIdList.clear();
         }

         // Decrement then notifyAll wakes a leader waiting for followers as well as restores
         // waiting for all backups to end.
         this.backupCount.decrementAndGet();
         synchronized(this.backupCount) {
            this.backupCount.notifyAll();
         }

         CmbSdkPrefs.getInstance().decrementEngineBackupCount();
         // Paused sets 512 and canceled then overrides it with 1, so a run that was both paused
         // and canceled returns 1.
         if(this.paused) {
            retCode = 512;
            Logger.info(LogModule.backup, "本次备份有暂停操作");
         }

         if(this.canceled) {
            retCode = 1;
            Logger.info(LogModule.backup, "本次备份有取消操作");
         }

         if(nTasks == 0) {
            this.scheduler.onBackupEnd(categoryId, retCode);
            this.notifyAsyncEnd(retry, resume, true);
         }

         // Retry runs add neither to the find-phone statistic nor to the daily backup counter.
         if(!retry) {
            this.fillBackupStats(categoryId, retCode, findPhoneActionStat, occasion);
            int backupTimes = CmbSdkPrefs.getInstance().getOneDayBackupTimes() + 1;
            CmbSdkPrefs.getInstance().setOneDayBackupTimes(backupTimes);
         }

         // Also resets the per-category change counters for the categories this call backed up,
         // whether or not a notification is sent.
         this.reportBackupStats(curCategoryIdList, categoryId, isAutoBackup, notificationShowStat);
         curCategoryIdList.clear();
      } finally {
         this.operationLock.unlock();
      }

      // The held Error is rethrown only after the counters are released, so calls waiting on
      // backupCount are not left blocked.
      if(fatal != null) {
         throw fatal;
      }

      // The task manager's running status goes into the fail report, which is sent only when
      // something was counted for backup.
      int runningStatus = this.taskManager.getRunningStatus();
      states.setTaskStatus(runningStatus);
      if(totalNumber > 0) {
         states.report();
      }

      this.resetBackupFlag(runningStatus);
      Logger.info(LogModule.backup, "backup end, retCode=" + retCode);
      // A code that TaskManager treats as auto-retryable keeps the service alive; otherwise the
      // service may stop when the queue is empty and no UI is connected.
      this.checkAndStopRetry(retCode, false);
      return retCode;
   }

   /**
    * The task manager stays paused while item lists are read from it.
    */
   private void prepareBackupCategories(List<Integer> categoryList, boolean isAutoCategory, boolean resume, boolean retry, boolean autoResume, boolean ignoreDeleteTip) {
      // Item lists come from the task manager, so it is paused for the whole loop and resumed
      // afterwards.
      Logger.debug(LogModule.backup, "backupPrepare beginLoadData");
      this.taskManager.pauseAll();
      for(Integer categoryId : categoryList) {
         this.prepareBackupCategory(categoryId.intValue(), resume, retry, autoResume, isAutoCategory, ignoreDeleteTip);
      }

      Logger.debug(LogModule.backup, "backupPrepare endLoadData");
      this.taskManager.resumeAll();
   }

   /**
    * Special types are counted from an explicit item list. Automatic runs take paths from
    * BackupDataManager, resume takes the task manager's queued item names, retry takes its failed
    * item names, and a fresh run passes null. Other types count with null. The list length is only
    * logged; the result is the engine's count, and callers ignore it.
    */
   private int prepareBackupCategory(int categoryId, boolean resume, boolean retry, boolean autoResume, boolean isAutoCategory, boolean ignoreDeleteTip) {
      String[] data = null;
      int result = 0;
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null) {
         // ignoreDeleteTip forces the delete tip off; otherwise the stored preference decides.
         boolean deleteTip = ignoreDeleteTip?false:CmbSdkPrefs.getInstance().isKeyDeleteDataTip();
         if(TypeFilter.isSpecialType(categoryId)) {
            if(isAutoCategory) {
               data = BackupDataManager.getInstance().getPathsArray(deleteTip);
            } else if(resume) {
               data = this.taskManager.getCategoryItemNames(true, autoResume, categoryId);
            } else if(retry) {
               data = this.taskManager.getItemNames(true, categoryId);
            }

            if(data != null) {
               result = data.length;
            }

            Logger.debug(LogModule.backup, "backupPrepare categoryId=" + categoryId + " keysSize=" + result);
            long startTime = System.currentTimeMillis();
            result = engine.countBackup(data, deleteTip);
            Logger.debug(LogModule.backup, "backupPrepare time = " + (System.currentTimeMillis() - startTime));
         } else {
            result = engine.countBackup((String[])null, deleteTip);
         }
      }

      return result;
   }

   /**
    * Non-special types are prepared here. Resume and retry then reload the per-engine estimates
    * from the task manager, replacing the estimates set during sizing; the returned totals are not
    * used.
    */
   private void prepareAsyncBackupCategories(List<Integer> categoryList, boolean isAutoCategory, boolean resume, boolean retry, boolean autoResume, boolean ignoreDeleteTip) {
      for(Integer categoryId : categoryList) {
         this.prepareAsyncBackupCategory(categoryId.intValue(), resume, retry, autoResume, isAutoCategory, ignoreDeleteTip);
      }

      if(resume) {
         this.getBackupSizes(true, autoResume);
      } else if(retry) {
         this.getAllBackupSizes(true);
      }

   }

   /**
    * Skips special types, which prepareBackupCategory() already handled, and passes the engine the
    * resume or retry item names, or null for a fresh run.
    */
   private int prepareAsyncBackupCategory(int categoryId, boolean resume, boolean retry, boolean autoResume, boolean isAutoCategory, boolean ignoreDeleteTip) {
      int result = 0;
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null && !TypeFilter.isSpecialType(categoryId)) {
         String[] data = null;
         if(resume) {
            data = this.taskManager.getCategoryItemNames(true, autoResume, categoryId);
         } else if(retry) {
            data = this.taskManager.getItemNames(true, categoryId);
         }

         boolean deleteTip = ignoreDeleteTip?false:CmbSdkPrefs.getInstance().isKeyDeleteDataTip();
         result = engine.prepareBackup(data, deleteTip);
      }

      return result;
   }

   /**
    * Each memo holds the item count at index 0 and the byte size at index 1, and the result swaps
    * them to {bytes, count}. For example, memos {3, 500} and {2, 100} give {600, 5}. Entries that
    * are null or have a zero count are skipped and leave the engine estimate unchanged.
    */
   private long[] getBackupSizes(boolean isBackup, boolean autoResume) {
      long fileTotal = 0L;
      long memoTotal = 0L;

      for(int categoryId : TypeFilter.supportedTypes) {
         BackupTask engine = this.coreEngines.get(categoryId);
         if(engine != null) {
            long[] memo = this.taskManager.getCategoryItemIds(isBackup, autoResume, categoryId);
            if(memo != null && memo[0] > 0L) {
               engine.setEstimates(memo);
               fileTotal += memo[1];
               memoTotal += memo[0];
            }
         }
      }

      return new long[]{fileTotal, memoTotal};
   }

   /**
    * Same summing as getBackupSizes() but over the task manager's per-category item ids instead of
    * the resume queue; retry paths use it.
    */
   private long[] getAllBackupSizes(boolean isBackup) {
      long fileTotal = 0L;
      long memoTotal = 0L;

      for(int categoryId : TypeFilter.supportedTypes) {
         BackupTask engine = this.coreEngines.get(categoryId);
         if(engine != null) {
            long[] memo = this.taskManager.getItemIdsByCategory(isBackup, categoryId);
            if(memo != null && memo[0] > 0L) {
               engine.setEstimates(memo);
               fileTotal += memo[1];
               memoTotal += memo[0];
            }
         }
      }

      return new long[]{fileTotal, memoTotal};
   }

   /**
    * All categories in one call share a task id taken from the current time in milliseconds. Pause
    * and cancel are checked before each category, so a stop takes effect between categories, and
    * the codes already gathered are replaced by 512 or 1.
    */
   private int backupCategoryList(List<Integer> curCategoryIdList, boolean isAutoCategory, BackupFailReport states) {
      int retCode;
      if(!this.paused && !this.canceled) {
         String taskId = "" + System.currentTimeMillis();
         retCode = 0;

         for(Integer id : curCategoryIdList) {
            int categoryId = id;
            if(this.canceled || this.paused) {
               states.setBackupKey(taskId);
               states.setNet(NetworkState.getNetworkType(this.context));
               return this.applyCancelPauseStatus(retCode);
            }

            // Mapped codes are ORed together; a category returning 8 followed by one returning 2
            // leaves 10.
            retCode |= this.backupCategory(categoryId, isAutoCategory, taskId, states);

            // Releasing the claim on each finished category lets a newer request back it up again
            // while later categories of this call are still running. Only the first matching entry
            // is removed.
            this.operationLock.lock();
            for(int i = 0; i < this.allCategoryIdList.size(); ++i) {
               if(this.allCategoryIdList.get(i).intValue() == categoryId) {
                  this.allCategoryIdList.remove(i);
                  break;
               }
            }
            this.operationLock.unlock();
         }

         states.setBackupKey(taskId);
         states.setNet(NetworkState.getNetworkType(this.context));
      } else {
         retCode = this.applyCancelPauseStatus(0);
      }

      return retCode;
   }

   /**
    * Ids 1, 2, 3 and 12 set the contacts, SMS, call-log and picture fields. A raw result of 0 sets
    * 1, 102400 leaves the field unchanged, and any other value sets 4. Pause or cancel then
    * overwrites the field with 2.
    */
   private void reportBackupResult(int categoryId, int retCode, BackupFailReport states) {
      switch(categoryId) {
      case 1:
         if(retCode == 0) {
            states.setBackupFailContacts(1);
         } else if(retCode != 102400) {
            states.setBackupFailContacts(4);
         }

         if(this.paused || this.canceled) {
            states.setBackupFailContacts(2);
         }
         break;
      case 2:
         if(retCode == 0) {
            states.setBackupFailSms(1);
         } else if(retCode != 102400) {
            states.setBackupFailSms(4);
         }

         if(this.paused || this.canceled) {
            states.setBackupFailSms(2);
         }
         break;
      case 3:
         if(retCode == 0) {
            states.setBackupFailCallLogs(1);
         } else if(retCode != 102400) {
            states.setBackupFailCallLogs(4);
         }

         if(this.paused || this.canceled) {
            states.setBackupFailCallLogs(2);
         }
         break;
      case 12:
         if(retCode == 0) {
            states.setBackupFailPicture(1);
         } else if(retCode != 102400) {
            states.setBackupFailPicture(4);
         }

         if(this.paused || this.canceled) {
            states.setBackupFailPicture(2);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Category 1 is always allowed. The automatic request (-2) follows the stored 3G-transfer
    * setting, and every other id follows NetworkUtils.isNetworkSettingEnabled().
    */
   private boolean isCategoryAllowed(int categoryId) {
      boolean allow = true;
      if(categoryId != 1) {
         allow = this.isAutoBackupCategory(categoryId)?CmbSdkPrefs.getInstance().isTransferIn3gAllowed():NetworkUtils.isNetworkSettingEnabled();
      }

      return allow;
   }

   /**
    * Mirrors startBackupFull() for restores: it waits until no backup is counted, counts itself in
    * restoreCount, and lets the first concurrent restore lead the session. Unlike backup, every
    * leading restore resumes the engines and stops monitor 0 until the session ends.
    */
   public int restore(int categoryId, boolean resume, boolean retry, boolean autoResume, int occasion) {
      int retCode = 0;
      RestoreFailStat states = new RestoreFailStat();
      RestoreResultStat counter = new RestoreResultStat();
      int totalNumber = 0;
      List<Integer> curCategoryIdList = new ArrayList<>();
      int nTasks = 0;
      boolean needRestore = false;
      Error fatal = null;

      try {
         this.operationLock.lock();
         int backupTaskRunning = this.backupCount.get();
         // a restore waits until all running backups have ended
         if(backupTaskRunning > 0) {
            do {
               this.operationLock.unlock();
               Logger.info(LogModule.restore, "start restore : waiting for the end of backing up , task count is " + backupTaskRunning);
               synchronized(this.backupCount) {
                  if(this.backupCount.get() > 0) {
                     this.backupCount.wait();
                  }
               }

               this.operationLock.lock();
               backupTaskRunning = this.backupCount.get();
            } while(backupTaskRunning > 0);
         }

         // Returns the count before this call, so 0 marks the leader that begins and ends the
         // restore session and restarts the monitor afterwards.
         nTasks = this.restoreCount.getAndIncrement();
         CmbSdkPrefs.getInstance().incrementEngineRestoreCount();
         Logger.info(LogModule.restore, "start restore category=" + categoryId + " resume=" + resume + " retry=" + retry + " autoResume=" + autoResume + " hadStartedTask " + nTasks);
         if(nTasks == 0) {
            MonitorLauncher.stopMonitor(0);
            this.resumeAllEngines();
            this.scheduler.reset();
         }

         if(this.isAllCategory(categoryId)) {
            for(int curCategoryId : TypeFilter.supportedTypes) {
               curCategoryIdList.add(Integer.valueOf(curCategoryId));
            }
         } else {
            curCategoryIdList.add(Integer.valueOf(categoryId));
         }

         // Same by-value removal as in backup: categories already claimed by a running call are
         // skipped here.
         for(Integer runningId : this.allCategoryIdList) {
            if(curCategoryIdList.contains(runningId)) {
               curCategoryIdList.remove(runningId);
            }
         }

         this.allCategoryIdList.addAll(curCategoryIdList);
         if(!this.canceled && !this.paused) {
            // The task manager is paused while sizes are read from it and resumed before the
            // categories are prepared.
            this.taskManager.pauseAll();
            // Sizing uses restore-side data: engine estimates for a fresh run, queued items for
            // resume, failed items for retry. Empty categories are not released from the claim
            // here.
            long[] sizes = this.getRestoreSizes(curCategoryIdList, resume, autoResume, retry);
            long byteSize = sizes[0];
            totalNumber = (int)sizes[1];
            if(nTasks == 0) {
               this.scheduler.onRestoreBegin(byteSize, totalNumber);
               this.notifyAsyncStart(retry, resume, false);
            }

            this.taskManager.resumeAll();
            if(totalNumber > 0) {
               this.prepareRestoreCategories(curCategoryIdList, resume, retry, autoResume);
               this.prepareAsyncRestoreCategories(curCategoryIdList, resume, retry, autoResume);
               needRestore = true;
            } else {
               this.refreshTaskData();
               Logger.warn(LogModule.restore, "nothing need restore");
               needRestore = false;
            }
         } else {
            this.refreshTaskData();
            retCode = this.applyCancelPauseStatus(0);
            totalNumber = 0;
            needRestore = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
         retCode = 4;
         if(this.taskManager != null) {
            this.taskManager.resumeAll();
         }
      } catch (Error e) {
         fatal = e;
      }

      // The per-category work runs without operationLock; unlike backupCategoryList(),
      // restoreCategoryList() does not take it.
      this.operationLock.unlock();
      if(needRestore) {
         retCode = this.restoreCategoryList(curCategoryIdList, states, counter);
      }

      this.operationLock.lock();
      if(nTasks == 0) {
         // the first restore waits for the restores started after it
         int running = this.restoreCount.get();
         while(running > 1) {
            try {
               this.operationLock.unlock();
               synchronized(this.restoreCount) {
                  if(this.restoreCount.get() > 1) {
                     this.restoreCount.wait();
                  }
               }

               this.operationLock.lock();
               running = this.restoreCount.get();
            } catch (InterruptedException e) {
               Logger.warn(LogModule.restore, e.getMessage());
               this.operationLock.lock();
            }
         }

         // Only the leader releases the event lock, restarts the monitor stopped at session start,
         // and starts the local scan, once every follower has finished.
         EventFenceRouter.releaseEventLock(this.context, "backupdoing_4AC84DB293DD4737A039F4F8BE7B6B99");
         MonitorLauncher.startMonitor(0);
         MonitorLauncher.startScanLocal(71);
         this.allCategoryIdList.clear();
      }

      // The decrement and notifyAll wake backups waiting for restores and a leader waiting for its
      // followers.
      this.restoreCount.decrementAndGet();
      synchronized(this.restoreCount) {
         this.restoreCount.notifyAll();
      }

      CmbSdkPrefs.getInstance().decrementEngineRestoreCount();
      // As in backup, canceled is checked last and overrides paused, so a run that was both
      // returns 1.
      if(this.paused) {
         retCode = 512;
         Logger.info(LogModule.restore, "本次恢复有暂停操作");
      }

      if(this.canceled) {
         retCode = 1;
         Logger.info(LogModule.restore, "本次恢复有取消操作");
      }

      if(nTasks == 0) {
         this.scheduler.onRestoreEnd(categoryId, retCode);
         this.notifyAsyncEnd(retry, resume, false);
      }
      curCategoryIdList.clear();
      this.operationLock.unlock();
      if(fatal != null) {
         throw fatal;
      }

      // Both reports are sent only when the restore counted at least one item.
      if(totalNumber > 0) {
         states.setTaskStatus(this.taskManager.getRunningStatus());
         states.report();
      }

      if(totalNumber > 0) {
         counter.setSource(occasion);
         counter.report();
      }

      this.checkAndStopRetry(retCode, false);
      return retCode;
   }

   /**
    * The task manager is paused while the item lists are read, matching prepareBackupCategories().
    */
   private void prepareRestoreCategories(List<Integer> categoryList, boolean resume, boolean retry, boolean autoResume) {
      Logger.debug(LogModule.restore, "restorePrepare beginLoadData");
      this.taskManager.pauseAll();

      for(Integer categoryId : categoryList) {
         this.prepareRestoreCategory(categoryId.intValue(), resume, retry, autoResume);
      }

      Logger.debug(LogModule.restore, "restorePrepare endLoadData");
      this.taskManager.resumeAll();
   }

   /**
    * Returns 0 for an unmapped category. Special types count restores from the resume or retry
    * item names, or from null for a fresh run; other types count from null.
    */
   private int prepareRestoreCategory(int categoryId, boolean resume, boolean retry, boolean autoResume) {
      String[] data = null;
      int result;
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine == null) {
         result = 0;
      } else if(TypeFilter.isSpecialType(categoryId)) {
         if(resume) {
            data = this.taskManager.getCategoryItemNames(false, autoResume, categoryId);
         } else if(retry) {
            data = this.taskManager.getItemNames(false, categoryId);
         }

         result = engine.countRestore(data);
      } else {
         result = engine.countRestore((String[])null);
      }

      return result;
   }

   /**
    * Prepares each non-special category, then for resume or retry reloads per-engine estimates
    * from the restore side of the task manager (isBackup = false).
    */
   private void prepareAsyncRestoreCategories(List<Integer> categoryList, boolean resume, boolean retry, boolean autoResume) {
      for(Integer categoryId : categoryList) {
         this.prepareAsyncRestoreCategory(categoryId.intValue(), resume, autoResume, retry);
      }

      if(resume) {
         this.getBackupSizes(false, autoResume);
      } else if(retry) {
         this.getAllBackupSizes(false);
      }

   }

   /**
    * The arguments arrive as (resume, autoResume, retry), matching this signature; special types
    * return 0 without preparing.
    */
   private int prepareAsyncRestoreCategory(int categoryId, boolean resume, boolean autoResume, boolean retry) {
      int result = 0;
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null) {
         if(!TypeFilter.isSpecialType(categoryId)) {
            String[] data = null;
            if(resume) {
               data = this.taskManager.getCategoryItemNames(false, autoResume, categoryId);
            } else if(retry) {
               data = this.taskManager.getItemNames(false, categoryId);
            }

            result = engine.prepareRestore(data);
         } else {
            result = 0;
         }
      }

      return result;
   }

   /**
    * Same per-category loop as backupCategoryList(): one shared time-based task id, a pause or
    * cancel check before each category, and ORed mapped codes. Claimed categories stay listed
    * until the leader clears the list.
    */
   private int restoreCategoryList(List<Integer> curCategoryIdList, RestoreFailStat states, RestoreResultStat counter) {
      int retCode;
      if(!this.canceled && !this.paused) {
         String taskId = "" + System.currentTimeMillis();
         retCode = 0;

         for(Integer id : curCategoryIdList) {
            int categoryId = id;
            if(this.canceled || this.paused) {
               states.setRestoreKey(taskId);
               return this.applyCancelPauseStatus(retCode);
            }

            retCode = this.restoreCategory(categoryId, taskId, states, counter) | retCode;
         }

         states.setRestoreKey(taskId);
      } else {
         retCode = this.applyCancelPauseStatus(0);
      }

      return retCode;
   }

   /**
    * Same field rules as reportBackupResult(): 0 sets 1, 102400 leaves the field as it was, other
    * values set 4, and pause or cancel overwrites with 2.
    */
   private void reportRestoreResult(int categoryId, int retCode, RestoreFailStat states) {
      switch(categoryId) {
      case 1:
         if(retCode == 0) {
            states.setContacts(1);
         } else if(retCode != 102400) {
            states.setContacts(4);
         }

         if(this.paused || this.canceled) {
            states.setContacts(2);
         }
         break;
      case 2:
         if(retCode == 0) {
            states.setSms(1);
         } else if(retCode != 102400) {
            states.setSms(4);
         }

         if(this.paused || this.canceled) {
            states.setSms(2);
         }
         break;
      case 3:
         if(retCode == 0) {
            states.setCallLogs(1);
         } else if(retCode != 102400) {
            states.setCallLogs(4);
         }

         if(this.paused || this.canceled) {
            states.setCallLogs(2);
         }
         break;
      case 12:
         if(retCode == 0) {
            states.setPicture(1);
         } else if(retCode != 102400) {
            states.setPicture(4);
         }

         if(this.paused || this.canceled) {
            states.setPicture(2);
         }
         break;
      default:
         break;
      }

   }

   /**
    * Uses the raw engine result. When not paused or canceled, 0 sets 1, 102400 sets 4 and anything
    * else sets 2; a pause or cancel sets 3. The counts always come from the engine's SyncResult.
    */
   private void reportRestoreData(int resultCode, SyncResult reportInfo, RestoreResultStat counter) {
      if(!this.paused && !this.canceled) {
         if(resultCode == 0) {
            counter.setRestoreResult(1);
         } else if(resultCode == 102400) {
            counter.setRestoreResult(4);
         } else {
            counter.setRestoreResult(2);
         }
      } else {
         counter.setRestoreResult(3);
      }

      counter.setAllCount(reportInfo.getTotal());
      counter.setSucCount(reportInfo.getSuccess());
      counter.setFailCount(reportInfo.getFailed());
   }

   public TaskManager getTaskManager() {
      // Returns null before init() has created the task manager.
      return this.taskManager == null?null:this.taskManager.getEngine();
   }

   @Override
   public boolean isDoingBackup() {
      return this.hasBackupTasks();
   }

   /**
    * True while any startBackupFull() call sits between its increment and its decrement.
    */
   private boolean hasBackupTasks() {
      return this.backupCount.get() != 0;
   }

   @Override
   public boolean isDoingRestore() {
      return this.hasRestoreTasks();
   }

   public boolean isBackingUp() throws RemoteException {
      return this.hasBackupTasks();
   }

   public boolean isRestoring() throws RemoteException {
      return this.hasRestoreTasks();
   }

   private boolean hasRestoreTasks() {
      return this.restoreCount.get() != 0;
   }

   @Override
   public boolean isDoingDelete() {
      return this.hasDeleteTasks();
   }

   private boolean hasDeleteTasks() {
      return this.deleteCount.get() != 0;
   }

   public void cancelAllTask() {
      this.submitBackgroundTask(new CancelAllTasksJob(this));
   }

   /**
    * Picks the task type for status reports: 0 for a running backup, 1 for a running restore, and
    * otherwise the task manager's failed items decide (0 when its service is ready, else 1), with
    * -1 when there is nothing. Status 8 is reported before the flag is set.
    */
   public int cancel() {
      int retCode = -1;
      Logger.info(LogModule.alone, "cancel called");
      int taskType;
      if(this.hasBackupTasks()) {
         taskType = 0;
      } else if(this.hasRestoreTasks()) {
         taskType = 1;
      } else if(this.taskManager.hasFailedItems()) {
         if(this.taskManager.isServiceReady()) {
            taskType = 0;
         } else {
            taskType = 1;
         }
      } else {
         taskType = -1;
      }

      this.reportAsyncStatus(8, 0, taskType);
      this.canceled = true;
      // When idle, the final status 9 is reported at once and -1 is returned. When running, the
      // engines are cancelled and the running call reports its end status itself; 0 is returned.
      if(!this.hasBackupTasks() && !this.hasRestoreTasks()) {
         CmbSdkPrefs.getInstance().setOneDayBackupTimesCancelled(false);
         Logger.debug(LogModule.alone, "cancel STATUS_CANCELED");
         this.reportAsyncStatus(9, 0, taskType);
      } else {
         Logger.debug(LogModule.alone, "cancel isRunning");
         this.stopAllEngines();
         retCode = 0;
      }

      return retCode;
   }

   public void pauseAllTask() {
      this.submitBackgroundTask(new PauseAllTasksJob(this));
   }

   /**
    * Same task-type choice as cancel(). Reports 6, with isManual sent as 1 or 0, then sets the
    * paused flag.
    */
   public int pause(boolean isManual) {
      int retCode = 0;
      Logger.info(LogModule.alone, "pause called");
      int taskType;
      if(this.hasBackupTasks()) {
         taskType = 0;
      } else if(this.hasRestoreTasks()) {
         taskType = 1;
      } else if(this.taskManager.hasFailedItems()) {
         if(this.taskManager.isServiceReady()) {
            taskType = 0;
         } else {
            taskType = 1;
         }
      } else {
         taskType = -1;
      }

      this.reportAsyncStatus(6, isManual?1:0, taskType);
      this.paused = true;
      // When idle, status 7 is reported now and -1 is returned; otherwise the engines are
      // cancelled and the running call ends with 512.
      if(!this.hasBackupTasks() && !this.hasRestoreTasks()) {
         Logger.debug(LogModule.alone, "pause STATUS_PAUSED");
         this.reportAsyncStatus(7, isManual?1:0, taskType);
         retCode = -1;
      } else {
         Logger.debug(LogModule.alone, "pause isRunning");
         this.stopAllEngines();
      }

      return retCode;
   }

   /**
    * Queued jobs are cancelled before the engines so a job that has not started does not begin
    * work after the cancel. Failures there are ignored so the engines are still cancelled.
    */
   public void stopAllEngines() {
      try {
         this.cancelPendingTasks();
      } catch (Exception e) {
         ;
      }

      for(int i = 0; i < this.coreEngines.size(); ++i) {
         this.coreEngines.valueAt(i).cancel();
      }

   }

   /**
    * Clearing the flags here is what re-enables work after pause() or cancel(); the leading backup
    * or restore calls this.
    */
   public void resumeAllEngines() {
      for(int i = 0; i < this.coreEngines.size(); ++i) {
         this.coreEngines.valueAt(i).resume();
      }

      this.paused = false;
      this.canceled = false;
   }

   /**
    * Retries only when the task manager reports errors alone; otherwise it returns 0 and starts
    * nothing.
    */
   public int retry() {
      int retCode;
      if(!this.taskManager.hasErrorsOnly()) {
         retCode = 0;
      } else {
         Logger.debug(LogModule.alone, "start to retry.");
         retCode = this.taskManager.autoRetryErrorTasks();
      }

      return retCode;
   }

   /**
    * Stops the engine service only when no backup, restore or delete is counted; it returns 0 in
    * both cases.
    */
   public int stopService() {
      if(!this.hasBackupTasks() && !this.hasRestoreTasks() && !this.hasDeleteTasks()) {
         Logger.info(LogModule.alone, "stopRetryItems ~ stopEngineService");
         CyreRoEngineService.stopEngineService(this.context);
      } else {
         Logger.warn(LogModule.alone, "stop retring while running, return");
      }

      return 0;
   }

   @Override
   public int addCallback(IEngineCallback callback) throws RemoteException {
      if(callback != null) {
         callback.asBinder().linkToDeath(new UiCallbackDeathRecipient(this), 0);
      }

      this.uiCallback = callback;
      this.scheduler.setCallback(callback);
      return 1;
   }

   /**
    * Submission happens before syncLock is taken, so a short job may finish before it is recorded;
    * cancelPendingTasks() drops entries that are already done.
    */
   public Future<?> submitTask(Runnable task) {
      Future<?> future = this.taskExecutor.submit(task);
      synchronized(this.syncLock) {
         this.pendingFutures.add(future);
         this.pendingRunnables.add(task);
         return future;
      }
   }

   /**
    * Walks backwards so removing index i never shifts an index still to be visited. Done entries
    * are removed, and the rest are cancelled without interrupting a job already running. Queued
    * runnables are then removed, the queue is purged of cancelled futures, and both lists are
    * emptied.
    */
   private void cancelPendingTasks() {
      synchronized(this.syncLock) {
         for(int i = this.pendingFutures.size() - 1; i >= 0; --i) {
            Future<?> future = this.pendingFutures.get(i);
            if(future.isDone()) {
               this.pendingFutures.remove(i);
               this.pendingRunnables.remove(i);
            } else {
               future.cancel(false);
            }
         }

         for(int i = this.pendingRunnables.size() - 1; i >= 0; --i) {
            Runnable runnable = this.pendingRunnables.get(i);
            this.taskExecutor.remove(runnable);
         }

         this.taskExecutor.purge();
         this.pendingFutures.clear();
         this.pendingRunnables.clear();
      }

   }

   /**
    * Returns null and drops the job when init() has not created the executor.
    */
   public Future<?> submitBackgroundTask(Runnable task) {
      return this.backupExecutor != null?this.backupExecutor.submit(task):null;
   }

   @Override
   public void notifyNetworkChange(int networkType) {
      boolean wasWifi = false;
      if(this.receiverJustRegistered) {
         this.receiverJustRegistered = false;
      } else {
         wasWifi = this.networkType == 1;
         this.networkType = networkType;
         if(networkType != 1 && (this.hasBackupTasks() || this.hasRestoreTasks())) {
            this.submitBackgroundTask(new PauseOnMobileNetworkJob(this));
         }

         boolean networkAvailable = NetworkUtil.isNetworkAvailable(this.context);
         boolean taskEngineRunning = this.taskManager.isRunning();
         if(networkAvailable && networkType == 1 && !this.hasBackupTasks() && !this.hasRestoreTasks() && taskEngineRunning) {
            this.submitTask(new ResumeOnWifiJob(this));
         }

         if(this.uiCallback != null) {
            try {
               this.uiCallback.onStateChanged(networkAvailable, networkType);
            } catch (RemoteException e) {
               e.printStackTrace();
            }
         }

         // A change from wifi to another non-zero type while the task engine runs asks the UI to
         // refresh. For example, a change from type 1 to type 2 does so, while a change to 0 does
         // not.
         if(wasWifi && networkType != 0 && networkType != 1 && taskEngineRunning) {
            this.requestUiRefresh();
         }

      }
   }

   /**
    * With a UI callback this calls onComplete() and ignores a RemoteException; without one it
    * falls back to release(), which shows the mobile-network warning once.
    */
   private void requestUiRefresh() {
      boolean notified = false;
      if(this.uiCallback != null) {
         notified = true;

         try {
            this.uiCallback.onComplete();
         } catch (RemoteException e) {
            ;
         }
      }

      if(!notified) {
         this.release();
      }

   }

   @Override
   public void release() {
      if(!CmbSdkPrefs.getInstance().isMobileNetworkWarningShowed()) {
         MobileNetWarning.showWarning();
      }

   }

   /**
    * The daily cancelled flag is cleared after a cancel or when the task manager's running status
    * is 0 or 3.
    */
   private void resetBackupFlag(int runningStatus) {
      if(this.canceled || runningStatus == 0 || runningStatus == 3) {
         CmbSdkPrefs.getInstance().setOneDayBackupTimesCancelled(false);
      }

   }

   /**
    * Maps raw engine codes to the engine's result codes. For example, -16009 gives 64, -16006 and
    * -16005 give 8, and -29, -27, -26, -25 and 1 give 4. -15 gives 512 when paused and 1 when
    * canceled (canceled is checked last), and 0 otherwise. 0 and 102400 give 0, and any other code
    * gives 2.
    */
   private int mapErrorCode(int code) {
      int retCode = 0;
      switch(code) {
      case -16009:
         retCode = 64;
         break;
      case -16006:
      case -16005:
         retCode = 8;
         break;
      case -29:
      case -27:
      case -26:
      case -25:
         retCode = 4;
         break;
      case -15:
         if(this.paused) {
            retCode = 512;
         }

         if(this.canceled) {
            retCode = 1;
         }
         break;
      case 0:
      case 102400:
         break;
      case 1:
         retCode = 4;
         break;
      default:
         retCode = 2;
         break;
      }

      return retCode;
   }

   /**
    * Here paused takes priority, so with both flags set the result is 512; the end-of-run checks
    * in startBackupFull() and restore() give 1 instead.
    */
   private int applyCancelPauseStatus(int currentStatus) {
      if(this.paused) {
         currentStatus = 512;
      } else if(this.canceled) {
         currentStatus = 1;
      }

      return currentStatus;
   }

   /**
    * Pausing and resuming the task manager back to back makes it reload its task data.
    */
   private void refreshTaskData() {
      this.taskManager.pauseAll();
      this.taskManager.resumeAll();
   }

   /**
    * Without force, a code that TaskManager would auto-retry keeps the service running. Otherwise
    * the service stops only when the task queue is empty and no UI is connected; a queue size of
    * -1 counts as not empty.
    */
   private void checkAndStopRetry(int retCode, boolean force) {
      if(!force && TaskManager.shouldAutoRetry(retCode)) {
         Logger.info(LogModule.alone, "checkAndStopRetry: not match retry condition");
      } else if(this.getTaskQueueSize() == 0 && !this.uiConnected) {
         this.stopService();
      } else {
         Logger.info(LogModule.alone, "checkAndStopRetry: task queue not empty or UI connected");
      }

   }

   /**
    * Counts jobs still waiting in the task executor, not jobs running; it returns -1 when the
    * queue cannot be read, including before init().
    */
   private int getTaskQueueSize() {
      int size = -1;

      try {
         size = this.taskExecutor.getQueue().size();
      } catch (Exception e) {
         Logger.exception("CyreRoEngine", e);
      }

      return size;
   }

   @Override
   public int deleteCloudData(int categoryId) {
      int lockStatus = 243;
      int retCode = 0;

      try {
         CmbSdkPrefs.getInstance().incrementEngineDeleteCount();
         this.deleteCount.incrementAndGet();
         lockStatus = EventFenceRouter.acquireEventLock(this.context, "backupdoing_4AC84DB293DD4737A039F4F8BE7B6B99");
         this.scheduler.onCloudDeleteBegin();
         retCode = this.deleteCategoryData(categoryId);
      } catch (Exception e) {
         Logger.warn(LogModule.delete, "exception in delete " + (e == null?null:e.getMessage()));
      } finally {
         BackupManager.getInstance().refresh(false);
         if(lockStatus == 240) {
            EventFenceRouter.releaseEventLock(this.context, "backupdoing_4AC84DB293DD4737A039F4F8BE7B6B99");
         }

         this.deleteCount.decrementAndGet();
         CmbSdkPrefs.getInstance().decrementEngineDeleteCount();
         this.scheduler.onCloudDeleteEnd(retCode);
      }

      // force = true skips the auto-retry check, so an idle service with no UI stops after a
      // delete.
      this.checkAndStopRetry(0, true);
      return retCode;
   }

   /**
    * Holds the category lock like backup and restore. The engine is resumed, counts what it will
    * delete, deletes, and the raw result is mapped; an unmapped category gives 0 and an exception
    * gives 4.
    */
   public int deleteCategoryData(int categoryId) {
      Lock lock = null;

      try {
         BackupTask engine = this.coreEngines.get(categoryId);
         if(engine == null) {
            return 0;
         }

         lock = this.categoryLocks.get(categoryId);
         if(lock != null) {
            lock.lock();
         }

         engine.resume();
         engine.countDelete();
         return this.mapErrorCode(engine.deleteData());
      } catch (Exception e) {
         e.printStackTrace();
         return 4;
      } finally {
         if(lock != null) {
            lock.unlock();
         }

      }
   }

   @Override
   public int stopTask(int taskType) {
      // Passes taskType straight to deleteCloudData() as the category id.
      return this.deleteCloudData(taskType);
   }

   @Override
   public int backupPicture(Picture picture, int groupIndex) {
      // Delegates to the engine that SdkManager.getRestoreEngine() returns, the same engine stored
      // under category 12.
      return SdkManager.getInstance().getRestoreEngine().reportResult(picture, groupIndex);
   }

   @Override
   public int queryCategoryInfo(int categoryId, CategoryInfo inputOutputInfo) {
      // Returns -1 until initEngines() has set the dispatcher.
      return this.scheduler != null?this.scheduler.queryProgressCategoryInfo(categoryId, inputOutputInfo):-1;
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
    * A no-op without a UI callback; a RemoteException from a UI that has gone away is ignored.
    */
   private void reportAsyncStatus(int status, int manual, int failReason) {
      if(this.uiCallback != null) {
         try {
            this.uiCallback.onUpdate(status, manual, failReason);
         } catch (RemoteException e) {
            ;
         }
      }

   }

   /**
    * retry takes priority over resume, and a fresh run sizes the requested categories from engine
    * estimates. The result is {bytes, items} in every case.
    */
   private long[] computeCategorySizes(List<Integer> curCategoryIdList, boolean isAutoCategory, boolean resume, boolean autoResume, boolean retry, boolean ignoreDeleteTip, List<Integer> removedList) {
      return retry?this.collectCategorySizes(removedList):(resume?this.collectEnabledSizes(autoResume, removedList):this.collectSizes(curCategoryIdList, isAutoCategory, ignoreDeleteTip));
   }

   private long[] collectSizes(List<Integer> curCategoryIdList, boolean isAutoCategory, boolean ignoreDeleteTip) {
      long[] outputs = new long[2];

      for(Integer categoryId : curCategoryIdList) {
         this.accumulateSize(categoryId.intValue(), outputs, isAutoCategory, ignoreDeleteTip);
      }

      return outputs;
   }

   /**
    * The picture category (12) in an automatic run is sized with getDeleteSizes(); every other
    * case uses estimateBackupSize(). The byte size is also added to the stored one-day backup
    * total that reportDailyStats() reports and resets.
    */
   private void accumulateSize(int categoryId, long[] outputs, boolean isAutoCategory, boolean ignoreDeleteTip) {
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null) {
         boolean deleteTip = ignoreDeleteTip?false:CmbSdkPrefs.getInstance().isKeyDeleteDataTip();
         long[] memo;
         if(12 == categoryId && isAutoCategory) {
            memo = engine.getDeleteSizes(deleteTip);
         } else {
            memo = engine.estimateBackupSize(deleteTip);
         }

         engine.setEstimates(memo);
         outputs[0] += memo[1];
         outputs[1] += memo[0];
         long oneDayBackupSize = memo[1] + CmbSdkPrefs.getInstance().getOneDayBackupSizes();
         CmbSdkPrefs.getInstance().setOneDayBackupSizes(oneDayBackupSize);
      }

   }

   private long[] collectEnabledSizes(boolean autoResume, List<Integer> removedList) {
      long[] outputs = new long[2];

      for(int categoryId : TypeFilter.supportedTypes) {
         this.accumulateEnabledSize(categoryId, autoResume, outputs, removedList);
      }

      return outputs;
   }

   /**
    * Categories with no queued resume items go into removedList so startBackupFull() can release
    * them from the shared claim.
    */
   private void accumulateEnabledSize(int categoryId, boolean autoResume, long[] outputs, List<Integer> removedList) {
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null) {
         long[] memo = this.taskManager.getCategoryItemIds(true, autoResume, categoryId);
         if(memo != null && memo[0] > 0L) {
            engine.setEstimates(memo);
            outputs[0] += memo[1];
            outputs[1] += memo[0];
         } else {
            removedList.add(Integer.valueOf(categoryId));
         }
      }

   }

   private long[] collectCategorySizes(List<Integer> removedList) {
      long[] outputs = new long[2];

      for(int categoryId : TypeFilter.supportedTypes) {
         this.accumulateCategorySize(categoryId, outputs, removedList);
      }

      return outputs;
   }

   /**
    * Same as accumulateEnabledSize() but reads the failed items used for retry.
    */
   private void accumulateCategorySize(int categoryId, long[] outputs, List<Integer> removedList) {
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null) {
         long[] memo = this.taskManager.getItemIdsByCategory(true, categoryId);
         if(memo != null && memo[0] > 0L) {
            engine.setEstimates(memo);
            outputs[0] += memo[1];
            outputs[1] += memo[0];
         } else {
            removedList.add(Integer.valueOf(categoryId));
         }
      }

   }

   /**
    * Restore-side counterpart of computeCategorySizes(), with the same precedence (retry, then
    * resume, then fresh) but no removedList.
    */
   private long[] getRestoreSizes(List<Integer> curCategoryIdList, boolean resume, boolean autoResume, boolean retry) {
      return retry?this.collectAllSizes():(resume?this.collectAllBackupSizes(autoResume):this.collectRestoreSizes(curCategoryIdList));
   }

   private long[] collectRestoreSizes(List<Integer> curCategoryIdList) {
      long[] outputs = new long[2];

      for(Integer categoryId : curCategoryIdList) {
         this.accumulateRestoreSize(categoryId.intValue(), outputs);
      }

      return outputs;
   }

   /**
    * Unlike the queue-based sizers, the engine estimate is used even when it counts zero items.
    */
   private void accumulateRestoreSize(int categoryId, long[] outputs) {
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null) {
         long[] memo = engine.estimateRestoreSize();
         engine.setEstimates(memo);
         outputs[0] += memo[1];
         outputs[1] += memo[0];
      }

   }

   private long[] collectAllBackupSizes(boolean autoResume) {
      long[] outputs = new long[2];

      for(int categoryId : TypeFilter.supportedTypes) {
         this.accumulateBackupSize(categoryId, autoResume, outputs);
      }

      return outputs;
   }

   private void accumulateBackupSize(int categoryId, boolean autoResume, long[] outputs) {
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null) {
         long[] memo = this.taskManager.getCategoryItemIds(false, autoResume, categoryId);
         if(memo != null && memo[0] > 0L) {
            engine.setEstimates(memo);
            outputs[0] += memo[1];
            outputs[1] += memo[0];
         }
      }

   }

   private long[] collectAllSizes() {
      long[] outputs = new long[2];

      for(int categoryId : TypeFilter.supportedTypes) {
         this.accumulateAllSize(categoryId, outputs);
      }

      return outputs;
   }

   private void accumulateAllSize(int categoryId, long[] outputs) {
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null) {
         long[] memo = this.taskManager.getItemIdsByCategory(false, categoryId);
         if(memo != null && memo[0] > 0L) {
            engine.setEstimates(memo);
            outputs[0] += memo[1];
            outputs[1] += memo[0];
         }
      }

   }

   /**
    * Rebuilds the list in place from categories whose switch is enabled and whose automatic-mode
    * item count is above zero, in id order 1, 2, 3, 12; a null list is ignored.
    */
   private void generateAntiTheftCategoryList(List<Integer> categoryList) {
      if(categoryList != null) {
         categoryList.clear();
         boolean normalContacts = TrimSwitches.isEnabled(1);
         boolean normalSMS = TrimSwitches.isEnabled(2);
         boolean normalCallLog = TrimSwitches.isEnabled(3);
         boolean normalPictures = TrimSwitches.isEnabled(12);
         if(normalContacts && this.getCategorySize(1, true, false) > 0) {
            categoryList.add(Integer.valueOf(1));
         }

         if(normalSMS && this.getCategorySize(2, true, false) > 0) {
            categoryList.add(Integer.valueOf(2));
         }

         if(normalCallLog && this.getCategorySize(3, true, false) > 0) {
            categoryList.add(Integer.valueOf(3));
         }

         if(normalPictures && this.getCategorySize(12, true, false) > 0) {
            categoryList.add(Integer.valueOf(12));
         }

         Logger.info(LogModule.antitheft, "generateAntiTheftCategoryList categoryList result size = " + categoryList.size());
      }

   }

   /**
    * Queues the job unless a pause or cancel flag is set while a backup or restore is still
    * running; with nothing running, the job is queued even if a flag is set.
    */
   public void startBackgroundBackup(int categoryId, boolean isManual, int from, boolean isAlarm) {
      Logger.info(LogModule.antitheft, "startBackgroundBackup");
      if(!this.canceled && !this.paused || !this.hasBackupTasks() && !this.hasRestoreTasks()) {
         this.submitTask(new BackgroundBackupJob(this, categoryId, isManual, from, isAlarm));
      } else {
         Logger.warn(LogModule.antitheft, "startBackgroundBackup while task is canceling or pausing");
      }

   }

   /**
    * Notification statistics are sent only for the automatic category (-2) with isAutoBackup, and
    * only when both notification preferences are on. sb lists the success counts in id order,
    * while counterMap keeps only positive ones. For example, counts 3 and 0 for categories 1 and 2
    * plus 5 for category 12 give "3,0,5" and a map of {1:3, 12:5}.
    */
   public void reportBackupStats(List<Integer> categoryList, int categoryId, boolean isAutoBackup, NotificationShowStat notificationShowStat) {
      this.resetCategoryProgress(categoryList);
      if(CmbSdkPrefs.getInstance().isShowAutoBackupNotification() && CmbSdkPrefs.getInstance().isAutoBackupStartByNotification() && -2 == categoryId && isAutoBackup) {
         SparseIntArray counterMap = new SparseIntArray();
         StringBuffer sb = new StringBuffer();
         if(categoryList.contains(1)) {
            BackupTask engine = this.coreEngines.get(1);
            if(engine != null) {
               int successCount = engine.getSuccessCount();
               sb.append(successCount);
               sb.append(",");
               if(successCount > 0) {
                  counterMap.put(1, successCount);
               }
            }
         }

         if(categoryList.contains(2)) {
            BackupTask engine = this.coreEngines.get(2);
            if(engine != null) {
               int successCount = engine.getSuccessCount();
               sb.append(successCount);
               sb.append(",");
               if(successCount > 0) {
                  counterMap.put(2, successCount);
               }
            }
         }

         if(categoryList.contains(3)) {
            BackupTask engine = this.coreEngines.get(3);
            if(engine != null) {
               int successCount = engine.getSuccessCount();
               sb.append(successCount);
               sb.append(",");
               if(successCount > 0) {
                  counterMap.put(3, successCount);
               }
            }
         }

         if(categoryList.contains(12)) {
            BackupTask engine = this.coreEngines.get(12);
            if(engine != null) {
               int successCount = engine.getSuccessCount();
               sb.append(successCount);
               if(successCount > 0) {
                  counterMap.put(12, successCount);
               }
            }
         }

         if(counterMap.size() > 0) {
            // SparseIntArray keeps keys sorted, so keyAt(0) is the lowest category id that had a
            // success.
            int showReason = NotifyPolicy.toAltSlotIndex(counterMap.keyAt(0));
            int popNotifyBackupTimes = CmbSdkPrefs.getInstance().getPopNotifyBackupTimes();
            int numberShow;
            int noticeMode;
            int reason;
            // With the screen on and the policy allowing a notification, the held-back counts are
            // merged in, the new-items broadcast goes out and the pop count goes up. Otherwise the
            // counts are stored in categorySizeMap for a later notification, with reason CHOICE_2
            // when the screen is on and CHOICE_1 when it is off.
            if(NotifyPolicy.isScreenOn2(this.context)) {
               if(NotifyPolicy.shouldSendNotification()) {
                  NotifyPolicy.mergeCounts(counterMap, this.categorySizeMap);
                  BackupNotifier.broadcastNewItems(counterMap);
                  CmbSdkPrefs.getInstance().setLastAutoBackupCheckTime(System.currentTimeMillis());
                  numberShow = NotifyPolicy.getHoursSinceNotify();
                  NotifyPolicy.recordNotificationTime();
                  noticeMode = NotifyPolicy.MODE_1;
                  ++popNotifyBackupTimes;
                  CmbSdkPrefs.getInstance().resetPopNotifyBackupTimes(popNotifyBackupTimes);
                  reason = 0;
               } else {
                  NotifyPolicy.copyCountsByType(counterMap, this.categorySizeMap);
                  reason = NotifyPolicy.CHOICE_2;
                  noticeMode = NotifyPolicy.MODE_0;
                  numberShow = 0;
               }
            } else {
               NotifyPolicy.copyCountsByType(counterMap, this.categorySizeMap);
               reason = NotifyPolicy.CHOICE_1;
               noticeMode = NotifyPolicy.MODE_0;
               numberShow = 0;
            }

            notificationShowStat.setUptime(System.currentTimeMillis());
            notificationShowStat.setOperation(noticeMode);
            notificationShowStat.setShowReason(showReason);
            notificationShowStat.setFailReason(reason);
            notificationShowStat.setShowNumber(sb.toString());
            notificationShowStat.setPeriod(numberShow);
            notificationShowStat.setIsTimes(popNotifyBackupTimes);
            notificationShowStat.loadPushId();
            notificationShowStat.setNotiType(CmbSdkPrefs.getInstance().isAutoBackupStartByNotification()?2:1);
            notificationShowStat.setNotiItems(!TrimSwitches.isContactsOnly()?2:1);
            notificationShowStat.report();
         }
      }

   }

   /**
    * Runs only for the automatic category. On failure the reason is chosen in order: a non-wifi
    * network, then a low battery, then anything else.
    */
   private void fillBackupStats(int categoryId, int retCode, FindPhoneActionStat backupStat, int from) {
      if(this.isAutoBackupCategory(categoryId)) {
         backupStat.setOccasion(from);
         backupStat.setContacts(this.getCategoryCount(1));
         backupStat.setSms(this.getCategoryCount(2));
         backupStat.setCalllog(this.getCategoryCount(3));
         backupStat.setPicture(this.getCategoryCount(12));
         if(retCode == 0) {
            backupStat.setIsSuccess(NotifyPolicy.RESULT_2);
            backupStat.setErrReason(NotifyPolicy.KIND_1);
         } else {
            backupStat.setIsSuccess(NotifyPolicy.RESULT_1);
            if(1 != NetworkUtil.getNetworkType(this.context)) {
               backupStat.setErrReason(NotifyPolicy.KIND_2);
            } else if(BackupStorage.isBatteryLow(this.context)) {
               backupStat.setErrReason(NotifyPolicy.KIND_3);
            } else {
               backupStat.setErrReason(NotifyPolicy.KIND_4);
            }
         }

         backupStat.setUptime(System.currentTimeMillis());
         backupStat.setBackupTime2(System.currentTimeMillis());
         backupStat.report();
      }

   }

   private boolean isAutoBackupCategory(int categoryId) {
      return categoryId == -2;
   }

   private boolean isAllCategory(int categoryId) {
      return categoryId == 0;
   }

   /**
    * Adds 1, 2, 4 and 8 for each enabled category. For example, contacts on, SMS off, call log on
    * and pictures on gives 1 + 4 + 8 = 13.
    */
   public void fillCategoryMask(FindPhoneActionStat record) {
      boolean normalContacts = TrimSwitches.isEnabled(1);
      boolean normalSMS = TrimSwitches.isEnabled(2);
      boolean normalCallLog = TrimSwitches.isEnabled(3);
      boolean normalPictures = TrimSwitches.isEnabled(12);
      // bit mask of the enabled categories
      int categoryKind = 1;
      if(!normalContacts) {
         categoryKind = 0;
      }

      if(normalSMS) {
         categoryKind += 2;
      }

      if(normalCallLog) {
         categoryKind += 4;
      }

      record.setKind(normalPictures?categoryKind + 8:categoryKind);
   }

   /**
    * Created once. The first run is immediate, then it repeats every 21600000 ms, which is six
    * hours.
    */
   private void startPeriodicTimer() {
      if(this.timer == null) {
         this.timer = new Timer();
         this.timer.schedule(new DailyStatsTimerTask(this), 0L, 21600000L);
      }

   }

   /**
    * Reports at most once per calendar day: the formatted date is compared with the stored one,
    * and the day's totals are reset after reporting.
    */
   final void reportDailyStats() {
      String today = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(System.currentTimeMillis()));
      if(today != null && !today.equals(CmbSdkPrefs.getInstance().getOneDayBackupReportTime())) {
         CmbSdkPrefs.getInstance().setOneDayBackupReportTime(today);
         FindPhoneSituationStat situationStat = new FindPhoneSituationStat();
         situationStat.setUptime(System.currentTimeMillis());
         situationStat.setLogin(NotifyPolicy.getCurrentLevel());
         situationStat.setIsNew(ServiceStateHelper.isPaused()?2:1);
         boolean categoryOn = TrimSwitches.isEnabled(1) || TrimSwitches.isEnabled(2) || TrimSwitches.isEnabled(3) || TrimSwitches.isEnabled(12);
         boolean masterOn = ServiceStateHelper.isRunning();
         int status = 0;
         // status is 1 when a category switch and the service are both on, 2 when only one is on,
         // and 3 when neither is.
         if(categoryOn && masterOn) {
            status = 1;
         }

         if((categoryOn || masterOn) && status == 0) {
            status = 2;
         }

         if(!categoryOn && !masterOn && status == 0) {
            status = 3;
         }

         int dayBackupTimes = CmbSdkPrefs.getInstance().getOneDayBackupTimes();
         int isBackup = dayBackupTimes > 0?2:1;
         // Stored bytes are converted to whole MiB by integer division, so 5,500,000 bytes report
         // as 5.
         int dayBackupSizes = (int)(CmbSdkPrefs.getInstance().getOneDayBackupSizes() / 1048576L);
         situationStat.setIsBackup(isBackup);
         situationStat.setStatus(status);
         situationStat.setBackupAmount(dayBackupSizes);
         situationStat.setTimes(dayBackupTimes);
         situationStat.setIsOpen(!CmbSdkPrefs.getInstance().isAutoBackupSwitch()?1:2);
         situationStat.report();
         CmbSdkPrefs.getInstance().setOneDayBackupSizes(0L);
         CmbSdkPrefs.getInstance().setOneDayBackupTimes(0);
         LoginSituationStat loginSituationStat = new LoginSituationStat();
         loginSituationStat.setLogin(NotifyPolicy.getCurrentLevel());
         loginSituationStat.setStatus(status);
         loginSituationStat.report();
      }

   }

   private void resetCategoryProgress(List<Integer> categoryList) {
      for(Integer id : categoryList) {
         int categoryId = id;
         CmbSdkPrefs.getInstance().setAutoBackupChangCountForCategory(categoryId, 0);
      }

   }

   /**
    * Returns the item count (memo[0], cast to int), or 0 when the engine or the memo is missing.
    * Outside the automatic picture case, the estimate's flag is true only when the delete tip is
    * on and the run is automatic.
    */
   private int getCategorySize(int categoryId, boolean isAutoCategory, boolean ignoreDeleteTip) {
      int size = 0;
      BackupTask engine = this.coreEngines.get(categoryId);
      if(engine != null) {
         boolean deleteTip = ignoreDeleteTip?false:CmbSdkPrefs.getInstance().isKeyDeleteDataTip();
         long[] memo;
         if(12 == categoryId && isAutoCategory) {
            memo = engine.getDeleteSizes(deleteTip);
         } else {
            memo = engine.estimateBackupSize(!deleteTip?false:isAutoCategory);
         }

         if(memo != null) {
            size = (int)memo[0];
         }
      }

      return size;
   }

   /**
    * Expects a mapped category id; fillBackupStats() passes only 1, 2, 3 and 12.
    */
   private int getCategoryCount(int categoryId) {
      return this.coreEngines.get(categoryId).getSuccessCount();
   }

   public void cleanUserData() {
      this.submitTask(new CleanUserDataJob(this));
   }

   /**
    * A no-op without a UI callback; errors from the remote side are ignored.
    */
   private void notifyUiCategory(int category) {
      if(this.uiCallback != null) {
         try {
            this.uiCallback.onError(category);
         } catch (RemoteException e) {
            ;
         }
      }

   }
}
