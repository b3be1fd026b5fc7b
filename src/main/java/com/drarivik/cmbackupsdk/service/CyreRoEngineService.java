/*
 * Runs the backup engine in a service that can be both started and bound. onCreate builds and
 * initializes the engine singleton, and onStartCommand turns intent actions into start, pause,
 * cancel or clean-data calls. onBind hands out one binder factory whose lookup returns the engine.
 * init, execCommand and unInit are synchronized on the service. Unlike the core service, it does
 * not restart itself when destroyed.
 */
package com.drarivik.cmbackupsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.drarivik.cmbackupsdk.aidl.IBackupEngine;
import com.drarivik.cmbackupsdk.engine.CyreRoEngine;
import com.drarivik.cmbackupsdk.notify.NotifyPolicy;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

/**
 * Hosts the backup engine. Below SDK 9, init and unInit do nothing, and every command is dropped
 * because mCyreRoEngine stays null.
 */
public class CyreRoEngineService extends Service{
	private EngineBinderFactory mInterfaceFactory = null;
	private IBackupEngine mEngine;
	
	/**
	 * Package-private so EngineBinderFactory can return it as the "CyreRoEngine" binder.
	 */
	CyreRoEngine mCyreRoEngine;

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log(LogModule.alone,"CyreRoEngineService start");
		init();
	}

	@Override
    public IBinder onBind(Intent arg0) {
	    Logger.log(LogModule.alone,"CyreRoEngineService bind");
		if ( mInterfaceFactory == null )
			mInterfaceFactory = new EngineBinderFactory(this);
        return mInterfaceFactory;
    }

	@Override
	public boolean onUnbind(Intent intent) {
	    Logger.log(LogModule.alone,"CyreRoEngineService unbind");
		return super.onUnbind(intent);
	}

	private synchronized void init() {
		if (!isSupported())
			return;
		// mEngine acts as the initialized flag, so the engine's init is called at most once per
		// service instance.
		if (mEngine == null) {
			mCyreRoEngine = CyreRoEngine.getInstance();
			mCyreRoEngine.init();
			mEngine = mCyreRoEngine;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = super.onStartCommand(intent, flags, startId);
		execCommand(intent);
		// Returns the base class's restart mode rather than forcing START_STICKY.
		return result;
	}

	private synchronized void execCommand(Intent intent) {
		if (intent==null)
			return;
		String command = intent.getAction( );
		if (command==null || null==mCyreRoEngine)
			return;
		
		if (command.equals( "com.drarivik.cmbackupsdk.service.action.StartTask" ) ){
			// Only backups are acted on, so StartTask with isBackup false does nothing. Missing
			// extras default to category -2, no generated task, NotifyPolicy.CODE_NONE, and
			// honouring the network setting.
			boolean isBackup = intent.getBooleanExtra( "isBackup", true );
			if (isBackup) {
				int categoryId = intent.getIntExtra( "categoryId", -2 );
				boolean autoTrig = intent.getBooleanExtra( "generateTask", false );
				int occasion = intent.getIntExtra( "occasion", NotifyPolicy.CODE_NONE );
				boolean ignoreNetCheck = intent.getBooleanExtra("ignoreNetworkSetting", false);
				mCyreRoEngine.startBackgroundBackup( categoryId, autoTrig, occasion, ignoreNetCheck );
			}
		} else if (command.equals( "com.drarivik.cmbackupsdk.service.action.PauseTask" ) ) {
			mCyreRoEngine.pauseAllTask();
		} else if (command.equals( "com.drarivik.cmbackupsdk.service.action.CancelTask" ) ){
			mCyreRoEngine.cancelAllTask();
		} else if (command.equals( "com.drarivik.cmbackupsdk.service.action.cleanUserData" ) ){
			mCyreRoEngine.cleanUserData();
		}
	}

	@Override
	public void onDestroy() {
	    Logger.log(LogModule.alone,"CyreRoEngineService end");
		super.onDestroy();
		unInit();
	}

	private synchronized void unInit() {
		if (!isSupported())
			return;
		if (mCyreRoEngine != null) {
		    // The engine is released with uninit here, whereas the core service calls shutdown on
		    // its core.
		    mCyreRoEngine.uninit();
	    }
	}

	/**
	 * No SDK check is made here, so below SDK 9 the service still starts but holds no engine.
	 */
	public static void startEngineService(Context context) {
		Intent engineSvc = new Intent(context, CyreRoEngineService.class);
		context.startService(engineSvc);
	}

	public static void stopEngineService(Context context) {
		Intent engineSvc = new Intent(context, CyreRoEngineService.class);
		context.stopService(engineSvc);
	}
	
	/**
	 * 目前此类不支持Android 2.3[SDK=9]以下的版本
	 */
	private static boolean isSupported() {
		return Build.VERSION.SDK_INT >= 9;
	}
}
