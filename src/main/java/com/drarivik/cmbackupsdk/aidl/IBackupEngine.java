package com.drarivik.cmbackupsdk.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

/**
 * Remote interface of the backup engine. BackupEngineStub serves it; getBinder hands out the
 * engine's task manager (TaskManagerStub).
 */
public interface IBackupEngine extends IInterface {

	public void start() throws RemoteException;

	public void stop() throws RemoteException;

	public IBinder getBinder() throws RemoteException;

	public boolean isFirstContactsBackup() throws RemoteException;

	/** True while a backup runs. */
	public boolean isDoingBackup() throws RemoteException;

	/** True while a restore runs. */
	public boolean isDoingRestore() throws RemoteException;

	/** True while a cloud delete runs. */
	public boolean isDoingDelete() throws RemoteException;

	public int addCallback(IEngineCallback callback) throws RemoteException;

	public void release() throws RemoteException;

	/** Deletes the category's cloud data. */
	public int deleteCloudData(int categoryId) throws RemoteException;

	public int stopTask(int taskType) throws RemoteException;

	public int backupPicture(Picture picture, int groupIndex) throws RemoteException;

	/** Fills inputOutputInfo with the category's progress; the caller reads it back. */
	public int queryCategoryInfo(int categoryId, CategoryInfo inputOutputInfo) throws RemoteException;

	/** Turns the engine process's logging on or off. */
	public void setLoggingEnabled(boolean enabled) throws RemoteException;
}
