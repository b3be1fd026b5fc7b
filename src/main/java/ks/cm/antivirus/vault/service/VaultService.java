/*
 * Receives integer-coded command intents and turns each into vault work: photo moves and deletes
 * scheduled as tasks, cancellation of upload, restore or scheduled tasks, and cloud jobs run on
 * new threads. handleCommand wraps dispatchCommand so a failing command is logged instead of
 * escaping. Progress reaches the UI through one registered Messenger; messenger and
 * pendingProgress are shared state guarded by lock, and the latest published progress is kept so a
 * Messenger registered later receives it once.
 */
package ks.cm.antivirus.vault.service;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.cleanmaster.security.util.Singleton;

import java.util.ArrayList;

import ks.cm.antivirus.applock.applockconfig.AppLockReporter;
import ks.cm.antivirus.scheduletask.TaskScheduler;
import ks.cm.antivirus.vault.cloud.CloudBackupService;
import ks.cm.antivirus.vault.cloud.CloudRestoreService;
import ks.cm.antivirus.vault.cloud.CloudUtil;
import ks.cm.antivirus.vault.cloud.task.BaseTask;
import ks.cm.antivirus.vault.cloud.task.DownloadAndRestoreTask;
import ks.cm.antivirus.vault.cloud.task.InitCloudTask;
import ks.cm.antivirus.vault.cloud.task.ResumeVaultFilesToLocalTask;
import ks.cm.antivirus.vault.cloud.task.UploadTask;
import ks.cm.antivirus.vault.cloud.task.WipeCloudDataTask;
import ks.cm.antivirus.vault.model.TaskProgress;
import ks.cm.antivirus.vault.task.VaultBaseTask;
import ks.cm.antivirus.vault.task.CloudAvailability;
import ks.cm.antivirus.vault.task.DeletePhotosTask;
import ks.cm.antivirus.vault.task.MoveOutPhotosTask;
import ks.cm.antivirus.vault.task.MovePhotosToVaultTask;
import ks.cm.antivirus.vault.task.TaskResultCodes;
import ks.cm.antivirus.vault.stats.AppLockVaultReport;
import ks.cm.antivirus.vault.util.VaultFileManager;
import ks.cm.antivirus.vault.util.VaultLog;
import ks.cm.antivirus.vault.util.VaultUtil;

public class VaultService {
    /**
     * newInstance delegates to create, so building the instance always goes through the
     * package-private constructor and therefore initStats.
     */
    private static Singleton<VaultService> sInstance = new Singleton<VaultService>() {

        @Override
        protected VaultService newInstance() {
            return create();
        }

        protected VaultService create() {
            return new VaultService();
        }
    };

    private Messenger messenger;
    /**
     * Last progress given to publishProgress; it is replayed to the next Messenger registered and
     * then cleared, and it is also cleared when a null Messenger is registered.
     */
    private TaskProgress pendingProgress;

    /**
     * Guards messenger and pendingProgress, which are touched both by the command path and by
     * whichever threads call publishProgress or sendRefreshUI.
     */
    private Object lock = new Object();

    /**
     * Non-null while a cloud key check is recorded as running; the worker resets it when done, and
     * startCloudKeyCheck skips requests until then.
     */
    Thread cloudKeyThread = null;

    public static VaultService getInstance() {
        return sInstance.get();
    }

    VaultService() {

        // Performs one file-name lookup for id 0 through VaultFileManager while the instance is
        // built; the result is discarded.
        initStats();
    }

    public void handleCommand(final Intent intent, final int flags,
            final int startId) {
        try {
            dispatchCommand(intent, flags, startId);
        } catch (Exception e) {
            e.printStackTrace();
            VaultLog.logException("VaultService", "Exception", e);
        }
    }

    protected void dispatchCommand(final Intent intent, final int flags,
            final int startId) {
        // Intents without a VaultCommand extra are ignored; a missing value reads as -1 and falls
        // to the default branch. The codes match those VaultServiceClient builds, so its sendLogin
        // code 104 ends in runSyncTask.
        if (intent != null && intent.hasExtra("VaultCommand")) {
            int command = intent.getIntExtra("VaultCommand", -1);
            switch (command) {
            case 1:
                addPhotos(intent);
                break;
            case 2:
                restoreItems(intent);
                break;
            case 3:
                deleteItems(intent);
                break;
            case 4:
                registerMessenger(intent);
                break;
            case 5:
                scheduleTask(intent);
                break;
            case 6:
                cleanUpVault();
                break;
            case 101:
                resumeLocalTasks();
                break;
            case 102:
                resumeCloudTasks();
                break;
            case 103:
                runDeleteTask();
                break;
            case 104:
                runSyncTask();
                break;
            case 105:
                flushLog();
                break;        
            case 7:
                stopAllTasks();
                break;
            case 999:
                runShutdownTask();
                break;
            case 106:
                startCloudKeyCheck();
                break;
            default:
                break;
            }

        }
    }

    private void startCloudKeyCheck() {
        if (cloudKeyThread == null) {
            cloudKeyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    VaultLog.log(
                            "VaultService",
                            "mSecretBoxCheckCloudKeyThread result = "
                                    + String.valueOf(InitCloudTask
                                            .ensureCloudKey()));
                    // Clearing the field from the worker itself is what lets a later 106 command
                    // start another check.
                    cloudKeyThread = null;
                }
            });

            cloudKeyThread.start();
        }
    }

    private void flushLog() {
        VaultLog.flush(); 
    }

    private void registerMessenger(Intent intent) {

        // Acts only when the extra exists; an explicit null extra unregisters the Messenger and
        // drops any pending progress.
        if ((intent != null)
                && intent.hasExtra("vault_messenger")) {
            Parcelable rawMessenger = intent
                    .getParcelableExtra("vault_messenger");

            if (rawMessenger == null) {
                synchronized (lock) {
                    messenger = null;
                    pendingProgress = null;
                }
            } else {
                synchronized (lock) {
                    messenger = (Messenger) rawMessenger;
                }

                // Replays progress published before this Messenger existed; publishProgress
                // ignores null, so nothing is sent when none is pending. Clearing it afterwards
                // means it is delivered only once.
                publishProgress(pendingProgress);

                synchronized (lock) {
                    pendingProgress = null;
                }
            }
        }
    }

    /**
     * Stops the cloud manager's current upload and also asks the backup service to cancel its
     * UploadTask tasks.
     */
    public void cancelLocalTasks() {
        CloudUtil.getCloudManager().stopUpload();
        CloudBackupService.getInstance().cancelTasks(UploadTask.class);
    }

    public void cancelCloudTasks() {
        CloudRestoreService.getInstance().requestAbort();
    }

    public void stopAllTasks() {
        VaultLog.log("VaultService", "Stop all cloud task.");
        
        cancelLocalTasks();
        cancelCloudTasks();
    }

    /**
     * Despite the name, every type triggers cancellation, not scheduling: UploadTask and
     * DownloadAndRestoreTask in their cloud services, VaultBaseTask subclasses in TaskScheduler,
     * and any other BaseTask subclass in both cloud services.
     */
    private void scheduleTask(Intent intent) {
        if ((intent != null)
                && intent.hasExtra("task_type")) {
            String taskType = intent
                    .getStringExtra("task_type");
            Class clazz = TaskResultCodes.getTaskClass(taskType);

            if (clazz != null) {
                if (clazz == UploadTask.class) {
                    cancelLocalTasks();
                } else if (clazz == DownloadAndRestoreTask.class) {
                    cancelCloudTasks();
                } else if (VaultBaseTask.class.isAssignableFrom(clazz)) {
                    TaskScheduler.getInstance().cancelTasks(clazz);
                } else if (BaseTask.class.isAssignableFrom(clazz)) {
                    CloudBackupService.getInstance().cancelTasks(clazz);
                    CloudRestoreService.getInstance().cancelRestoreTasks(clazz);
                }
            }
        }
    }

    public void sendRefreshUI() {
        // The Messenger is copied under lock and sent to outside it; this RefreshUI message is not
        // stored in pendingProgress, so a Messenger registered later never gets it.
        Messenger target;
        synchronized (lock) {
            target = messenger;
        }
        if (target != null) {
            TaskProgress progress = TaskProgress.newBuilder()
                    .setTaskType("RefreshUI").markFinished().build();

            Message msg = Message.obtain();
            msg.getData().putParcelable("task_progress",
                    progress);
            try {
                target.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
                VaultLog.logException("VaultService", "Exception", e);
            }
        }
    }

    public void publishProgress(TaskProgress progress) {
        synchronized (lock) {
            // Null progress is ignored and keeps the previous pending value. Each non-null
            // progress replaces pendingProgress even when sent, and after a RemoteException it is
            // only logged and stays pending.
            if (progress != null) {
                pendingProgress = progress;

                if (messenger != null) {
                    Message msg = Message.obtain();
                    msg.getData().putParcelable(
                            "task_progress", progress);
                    try {
                        messenger.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        VaultLog.logException("VaultService", "Exception", e);
                    }
                }
            }
        }
    }

    private void addPhotos(Intent intent) {
        if (intent.hasExtra("List")) {
            int sourceInt = 1;
            boolean isAddPhotoExternally = false;
            if(intent!=null){
            	 sourceInt = intent.getIntExtra("extra_vault_source",
                         1);
            	 isAddPhotoExternally = intent.getBooleanExtra("add_photo_externally", false);
            }
        	// report
			int action = VaultUtil.isVaultAvailable() ? 105
					: 5;
        	// With action 105 or 5 the single-argument constructor does not count vault files, so
        	// this record carries number=0 and the source extra, defaulting to 1.
        	AppLockVaultReport r = new AppLockVaultReport(action);
        	r.setSource(sourceInt);
			AppLockReporter.reportInfocRecord(r, 1);
           
        	ArrayList<String> summaries = intent
                    .getStringArrayListExtra("List");
            MovePhotosToVaultTask.schedule(summaries, isAddPhotoExternally);
        }
    }

    private void restoreItems(Intent intent) {
        if (intent.hasExtra("List")) {
            long[] ids = intent.getLongArrayExtra("List");

            if (ids != null) {
                // Boxes the long[] for MoveOutPhotosTask; an empty array schedules an empty list,
                // while an extra that is not a long array reads as null and nothing is scheduled.
                ArrayList<Long> restoreIds = new ArrayList<Long>();

                for (int i = 0; i < ids.length; i++) {
                    restoreIds.add(ids[i]);
                }
                MoveOutPhotosTask.schedule(restoreIds);
            }
        }
    }

    private void deleteItems(Intent intent) {
        if (intent.hasExtra("List")) {
            long[] ids = intent.getLongArrayExtra("List");

            if (ids != null) {
                ArrayList<Long> diff = new ArrayList<Long>();

                for (int i = 0; i < ids.length; i++) {
                    diff.add(ids[i]);
                }
                DeletePhotosTask.schedule(diff);
            }
        }
    }

    public void cleanUpVault() {
        CloudAvailability.schedule();
    }

    public void resumeLocalTasks() {
        CloudBackupService.getInstance().runBackup();
    }

    public void resumeCloudTasks() {
        CloudRestoreService.getInstance().startRestore();
    }

    private void runShutdownTask() {
        // Each of these commands starts a fresh thread and keeps no reference, so repeated 999,
        // 103 or 104 commands can run the same task concurrently.
        new Thread(new WipeCloudDataTask()).start();
    }

    private void runDeleteTask() {
        new Thread(new ResumeVaultFilesToLocalTask()).start();
    }

    private void runSyncTask() {
        new Thread(new InitCloudTask()).start();
    }

    private void initStats() {
        VaultFileManager vm = new VaultFileManager();
        vm.getFileNameById(0L);
    }
}
