/*
 * Runs the backup core in a sticky started service that can also be bound. onCreate builds and
 * initializes the core singleton, and onStartCommand turns intent actions into core calls. onBind
 * hands out one binder factory whose lookup returns the core. init, execCommand and unInit share
 * the core fields and are synchronized on the service. On SDK 9 or higher, onDestroy shuts the
 * core down and asks for the service to be started again.
 */
package com.drarivik.cmbackupsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.aidl.IBackupCore;
import com.drarivik.cmbackupsdk.engine.CyreRoCore;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.util.CommInfoUploader;

/**
 * Hosts the backup core. Below SDK 9, init and unInit do nothing, and every command is dropped
 * because mCyreRoCore stays null.
 */
public class CyreRoCoreService extends Service{
	private CoreBinderFactory mInterfaceFactory = null;
	private IBackupCore mCore = null;
	/**
	 * Package-private so CoreBinderFactory can return it as the "CyreRoCore" binder.
	 */
	CyreRoCore mCyreRoCore = null;
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log(LogModule.alone,"CyreRoCoreService start");
		init();
	}

	@Override
    public IBinder onBind(Intent arg0) {
		// The factory is created lazily, then the same instance is returned for every later bind.
		if ( mInterfaceFactory == null )
			mInterfaceFactory = new CoreBinderFactory(this);
        return mInterfaceFactory;
    }

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private synchronized void init() {
		if (!isSupported())
			return;
		// mCore acts as the already-initialized flag, so the core's init runs at most once per
		// service instance.
		if (mCore == null) {
			mCyreRoCore = CyreRoCore.getInstance();
			mCyreRoCore.init();
			mCore = mCyreRoCore;
		}
		// Runs on every init that passes the SDK check, not only when the core is first built.
		CommInfoUploader.uploadPhotoInfoIfNeeded(BackupSdk.appContext);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		execCommand(intent);
		// If the process is killed, the system recreates the service and may call onStartCommand
		// with a null intent, which execCommand ignores.
		return Service.START_STICKY;
	}

	private synchronized void execCommand(Intent intent) {
		if (intent==null)
			return;
		
		String command = intent.getAction( );
		
		if (command==null || null==mCyreRoCore)
			return;
		
		if (command.equals( "com.drarivik.cmbackupsdk.service.action.StartMonitor" ) ){
			int categoryId = intent.getIntExtra( "categoryId", 0 );
			mCyreRoCore.startAutoBackupAsync( categoryId );
		} else if (command.equals( "com.drarivik.cmbackupsdk.service.action.StopMonitor" ) ) {
			int categoryId = intent.getIntExtra( "categoryId", 0 );
			mCyreRoCore.stopAutoBackupAsync( categoryId );
		} else if ( command.equals( "com.drarivik.cmbackupsdk.service.action.ScanLocal" ) ) {
			// Defaults to 71 when the extra is missing, while the other actions default categoryId
			// to 0. An unrecognized action falls through and does nothing.
			int taskType = intent.getIntExtra( "taskType", 71 );
			mCyreRoCore.startLocalScanTask( taskType );
		} else if ( command.equals( "com.drarivik.cmbackupsdk.service.action.ScanCloud" ) ) {
			int categoryId = intent.getIntExtra( "categoryId", 0 );
			mCyreRoCore.startCloudScanTask( categoryId );
		}
	}

	@Override
	public void onDestroy() {
	    Logger.log(LogModule.alone,"CyreRoCoreService end");
		super.onDestroy();
		unInit();
		// Requested right after shutdown, so a stop through stopCoreService on a supported SDK
		// leads to a fresh instance going through onCreate and init again.
		startCoreService(BackupSdk.appContext);
	}

	private synchronized void unInit() {
		if (!isSupported())
			return;
		if (mCyreRoCore != null)
			mCyreRoCore.shutdown();
	}

	public static void startCoreService(Context context) {
		if (!isSupported())
			return;
		Intent coreSvc = new Intent(context, CyreRoCoreService.class);
		context.startService(coreSvc);
	}

	public static void stopCoreService(Context context) {
		Intent coreSvc = new Intent(context, CyreRoCoreService.class);
		context.stopService(coreSvc);
	}
	
	private static boolean isSupported() {
	    return Build.VERSION.SDK_INT >= 9;
	}
}
