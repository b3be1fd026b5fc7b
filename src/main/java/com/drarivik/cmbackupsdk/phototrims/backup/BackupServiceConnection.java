/*
 * Runs when the engine service binds. It fills PhotoBackupManager's engineService and then
 * engineTaskService, stopping and logging at the first interface that is missing. Only after both
 * exist does it send message 13002 and call cancelCoreTasks. Once the provider has been resolved,
 * every return and every exception passes through the finally block that releases backupLatch.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.aidl.BackupEngineStub;
import com.drarivik.cmbackupsdk.aidl.IServiceProvider;
import com.drarivik.cmbackupsdk.aidl.InterfaceFactoryStub;
import com.drarivik.cmbackupsdk.task.binder.TaskManagerStub;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

/**
 * Binds the backup engine. It resolves "CyreRoEngine", starts it, and then takes its task
 * manager.
 */
class BackupServiceConnection implements ServiceConnection
{
	final PhotoBackupManager owner;
	
	BackupServiceConnection(PhotoBackupManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		Logger.info(LogModule.backup, "backup service connected");
		IServiceProvider mFactory = InterfaceFactoryStub
				.asInterface(service);
		if (mFactory == null)
		{
			Logger.error(LogModule.backup, "factory is null");
		}
		else
		{
			try
			{
				IBinder backupEnginebinder = mFactory
						.getService("CyreRoEngine");
				if (backupEnginebinder == null)
				{
					Logger.error(LogModule.backup, "backupEnginebinder is null");
					return;
				}
				owner.engineService = BackupEngineStub
						.asInterface(backupEnginebinder);
				if (owner.engineService == null)
				{
					Logger.error(LogModule.backup, "mBackupEngine is null");
					return;
				}
				// The statistics callback is added only while BackupSdk.photoCallback reports that
				// it is stopped.
				if (BackupSdk.photoCallback.isStopped())
				{
					owner.engineService.addCallback(owner.statistics);
				}
				// The engine is started before its binder is requested, so the task manager is
				// taken from a started engine.
				owner.engineService.start();
				IBinder taskManagerBinder = owner.engineService.getBinder();
				if (taskManagerBinder == null)
				{
					Logger.error(LogModule.backup, "taskManagerBinder is null");
					return;
				}
				owner.engineTaskService = TaskManagerStub
						.asInterface(taskManagerBinder);
				if (owner.engineTaskService == null)
				{
					Logger.error(LogModule.backup, "mTaskManager is null");
					return;
				}
				// Sent only when both interfaces are set, so handlers of this message can use
				// them.
				owner.sendHandlerMessage(13002);
				owner.cancelCoreTasks();
			}
			catch (RemoteException re)
			{
				// Remote and other failures are only logged. Any field assigned before the failure
				// stays assigned.
				Logger.error(LogModule.backup, re.getMessage());
			}
			catch (Exception ex)
			{
				Logger.error(LogModule.backup, ex.getMessage());
			}
			finally
			{
				//  空值或绑定成功都要发送信号
				owner.backupLatch.release();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Clearing the connection as well as both interfaces means code that checks these fields
		// sees the engine as unbound.
		owner.engineService = null;
		owner.engineTaskService = null;
		owner.engineConnection = null;
	}
}
