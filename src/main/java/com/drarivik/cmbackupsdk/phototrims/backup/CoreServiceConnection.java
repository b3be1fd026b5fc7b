/*
 * Fills PhotoBackupManager's coreService and pictureService when the core service binds, stopping
 * and logging at the first missing interface. The owner's helper listener is registered only while
 * BackupSdk.photoCallback reports that it is stopped. Message 13001 follows only when both
 * interfaces exist. Once the provider is resolved, the finally block releases coreLatch on every
 * outcome, so a thread waiting on it is not left blocked.
 */
package com.drarivik.cmbackupsdk.phototrims.backup;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.aidl.BackupCoreStub;
import com.drarivik.cmbackupsdk.aidl.DataManagerStub;
import com.drarivik.cmbackupsdk.aidl.IServiceProvider;
import com.drarivik.cmbackupsdk.aidl.InterfaceFactoryStub;
import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

/**
 * Binds the core service. It resolves "CyreRoCore" from the provider, then takes its data
 * manager, and stores both on the owner.
 */
class CoreServiceConnection implements ServiceConnection
{
	final PhotoBackupManager owner;
	
	CoreServiceConnection(PhotoBackupManager owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		Logger.info(LogModule.backup, "core service connected");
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
				IBinder backupCoreBinder = mFactory.getService("CyreRoCore");
				if (backupCoreBinder == null)
				{
					Logger.error(LogModule.backup, "backupCoreBinder is null");
					return;
				}
				owner.coreService = BackupCoreStub.asInterface(backupCoreBinder);
				if (owner.coreService == null)
				{
					Logger.error(LogModule.backup, "mBackupCore is null");
					return;
				}
				if (BackupSdk.photoCallback.isStopped())
				{
					owner.coreService.registerListener(owner.helper);
				}

				// The data manager is reached through the core interface's binder, so it cannot be
				// obtained before coreService is set.
				IBinder dataManagerBinder = owner.coreService.getBinder();
				if (dataManagerBinder == null)
				{
					Logger.error(LogModule.backup, "dataManagerBinder is null");
					return;
				}
				owner.pictureService = DataManagerStub.asInterface(dataManagerBinder);
				if (owner.pictureService == null)
				{
					Logger.error(LogModule.backup, "mDataManager is null");
					return;
				}
				owner.sendHandlerMessage(13001);
			}
			catch (RemoteException re)
			{
				Logger.error(LogModule.backup, re.getMessage());
			}
			catch (Exception ex)
			{
				Logger.error(LogModule.backup, ex.getMessage());
			}
			finally
			{
				//  空值或绑定成功都要发送信号
				owner.coreLatch.release();
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		// Disconnection clears both interfaces and the connection, so later checks see the core as
		// unbound.
		owner.coreService = null;
		owner.pictureService = null;
		owner.coreConnection = null;
	}
}
