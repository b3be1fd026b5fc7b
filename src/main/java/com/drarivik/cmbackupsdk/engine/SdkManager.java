/*
 * Keeps one process-wide SdkManager that builds the backup components on demand and caches them.
 * One EngineEventDispatcher is shared among the engines built here, and one BackupManager or
 * PictureTransferEngine is shared among those that take one. Each getter is synchronized on the
 * instance and creates its object on the first call, then returns that same object. If an engine's
 * constructor throws PortingException, the error is printed and the field stays null. The getter
 * then returns null, and the next call tries again.
 */
package com.drarivik.cmbackupsdk.engine;

import android.content.Context;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cyrero.sdk.backup.BackupManager;
import com.drarivik.cyrero.sdk.backup.PictureTransferEngine;
import com.drarivik.cyrero.sdk.core.CallLogScanner;
import com.drarivik.cyrero.sdk.core.CallLogSyncTask;
import com.drarivik.cyrero.sdk.core.ContactsBackup;
import com.drarivik.cyrero.sdk.core.LocalContactSync;
import com.drarivik.cyrero.sdk.core.PhotoScanner;
import com.drarivik.cyrero.sdk.core.PictureBackup;
import com.drarivik.cyrero.sdk.core.SmsSyncTask;
import com.drarivik.cyrero.sdk.core.SyncReporter;
import com.drarivik.cyrero.sdk.platform.PortingException;

public class SdkManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SdkManager instance = null;
    private Context context = null;
    private EngineEventDispatcher helper = null;
    private BackupManager backupHelper = null;
    private PictureTransferEngine storage = null;
    private ContactsBackup backupEngine = null;
    private PictureBackup restoreEngine = null;
    private SmsSyncTask cloudEngine = null;
    private CallLogSyncTask taskEngine = null;
    private PhotoScanner tracker = null;
    private LocalContactSync scanner = null;
    private SyncReporter reporter = null;
    private CallLogScanner monitor = null;

    private SdkManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * The context is read from BackupSdk.appContext only when the instance is first created. A
     * later change to that field never reaches the existing instance.
     */
    public static synchronized SdkManager getInstance() {
        SdkManager sdkManager;
        synchronized (SdkManager.class) {
            if (instance == null) {
                Context appContext = BackupSdk.appContext;
                instance = new SdkManager(appContext);
            }
            sdkManager = instance;
        }
        return sdkManager;
    }

    /**
     * Shared by getBackupEngine, getCloudEngine and getTaskEngine, so all three work with the same
     * BackupManager.
     */
    public synchronized BackupManager getBackupHelper() {
        if (this.backupHelper == null) {
            this.backupHelper = new BackupManager(this.context);
        }
        return this.backupHelper;
    }

    /**
     * The single dispatcher handed to the engines built here. reset clears it, and the next call
     * creates a new one.
     */
    public synchronized EngineEventDispatcher getHelper() {
        if (this.helper == null) {
            this.helper = new EngineEventDispatcher();
        }
        return this.helper;
    }

    public synchronized PictureTransferEngine getStorage() {
        if (this.storage == null) {
            this.storage = new PictureTransferEngine(this.context);
        }
        return this.storage;
    }

    /**
     * Calls getHelper and getBackupHelper first, creating them if needed. Those calls lock the
     * same instance, so they re-enter the lock already held here.
     */
    public synchronized ContactsBackup getBackupEngine() {
        if (this.backupEngine == null) {
            try {
                this.backupEngine = new ContactsBackup(getHelper(), getBackupHelper());
            } catch (PortingException e) {
                e.printStackTrace();
            }
        }
        return this.backupEngine;
    }

    public synchronized PhotoScanner getTracker() {
        if (this.tracker == null) {
            try {
                this.tracker = new PhotoScanner();
            } catch (PortingException e) {
                e.printStackTrace();
            }
        }
        return this.tracker;
    }

    public synchronized LocalContactSync getScanner() {
        if (this.scanner == null) {
            try {
                this.scanner = new LocalContactSync();
            } catch (PortingException e) {
                e.printStackTrace();
            }
        }
        return this.scanner;
    }

    public synchronized SyncReporter getReporter() {
        if (this.reporter == null) {
            try {
                this.reporter = new SyncReporter();
            } catch (PortingException e) {
                e.printStackTrace();
            }
        }
        return this.reporter;
    }

    public synchronized CallLogScanner getMonitor() {
        if (this.monitor == null) {
            try {
                this.monitor = new CallLogScanner();
            } catch (PortingException e) {
                e.printStackTrace();
            }
        }
        return this.monitor;
    }

    /**
     * The BackupManager is passed first and the dispatcher second, the reverse of the order
     * getBackupEngine uses.
     */
    public synchronized SmsSyncTask getCloudEngine() {
        if (this.cloudEngine == null) {
            try {
                this.cloudEngine = new SmsSyncTask(getBackupHelper(), getHelper());
            } catch (PortingException e) {
                e.printStackTrace();
            }
        }
        return this.cloudEngine;
    }

    public synchronized CallLogSyncTask getTaskEngine() {
        if (this.taskEngine == null) {
            try {
                this.taskEngine = new CallLogSyncTask(getBackupHelper(), getHelper());
            } catch (PortingException e) {
                e.printStackTrace();
            }
        }
        return this.taskEngine;
    }

    public synchronized PictureBackup getRestoreEngine() {
        if (this.restoreEngine == null) {
            try {
                this.restoreEngine = new PictureBackup(getHelper(), getStorage());
            } catch (PortingException e) {
                e.printStackTrace();
            }
        }
        return this.restoreEngine;
    }

    /**
     * Only the dispatcher and the contacts and picture engines are cleared. An SmsSyncTask or
     * CallLogSyncTask already built stays cached and keeps the dispatcher it was given.
     */
    public synchronized void reset() {
        this.helper = null;
        this.backupEngine = null;
        this.restoreEngine = null;
    }
}
