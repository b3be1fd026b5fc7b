/*
 * Declares the calls a client can make on the backup service, shared by BackupCoreStub on the
 * serving side and the proxy it hands to remote callers. Every method can throw RemoteException
 * when the call crosses processes. Arguments and results are ints, booleans, lists, a binder or a
 * TaskListStatus, and the stub marshals them over a Parcel. Booleans go as ints.
 */
package com.drarivik.cmbackupsdk.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cmbackupsdk.task.TaskListStatus;

import java.util.List;

public interface IBackupCore extends IInterface {

	public boolean isNetworkAvailable() throws RemoteException;

	public int getCloudScanResult() throws RemoteException;

	public int getTaskHistoryCount() throws RemoteException;

	public int updateCloudData(int type) throws RemoteException;

	public int getCloudScanState(int type) throws RemoteException;

	public boolean isRunning() throws RemoteException;

	public boolean isDoingBackup() throws RemoteException;

	public boolean isDoingRestore() throws RemoteException;

	public boolean isDoingDelete() throws RemoteException;

	public int getRunningStatus() throws RemoteException;

	public int getPendingTaskCount() throws RemoteException;
	/**
	 * The boolean is sent as an int, with any nonzero value arriving as true.
	 */
	public boolean hasPendingTasks(boolean bEnabled) throws RemoteException;
	/**
	 * Returns no value, so a remote call yields only success or an exception.
	 */
	public void reset() throws RemoteException;
	public int notifyAutoBackupEnable(boolean bEnabled) throws RemoteException;
	public int countTasks(boolean allowMobileData) throws RemoteException;
	public void setLoggingEnabled(boolean bEnabled) throws RemoteException;
	/**
	 * The callback travels as a binder and is rebuilt on the serving side. The int result is
	 * passed back unchanged.
	 */
	public int registerListener(CoreCallback callback) throws RemoteException;
	public int startBackup(int type, boolean fullBackup) throws RemoteException;
	public int updateLocalData(int type) throws RemoteException;
	public int resetUserData() throws RemoteException;
	public int queryTaskStatus(int type) throws RemoteException;
	public int getCloudScanResultByType(int type) throws RemoteException;
	public int getLocalScanState(int type) throws RemoteException;
	/**
	 * start and count are sent in that order. The result comes back as a typed list.
	 */
	public List<TaskDetail> getTaskDetails(int start, int count) throws RemoteException;
	public List<TaskHistoryItem> getTaskHistory(int start, int count) throws RemoteException;
	/**
	 * A raw List sent with writeList and read with readArrayList, so each element must be a type a
	 * Parcel can write.
	 */
	public boolean deleteTaskHistory(List items) throws RemoteException;
	public IBinder getBinder() throws RemoteException;
	/**
	 * May return null. The stub then sends only a 0 presence flag.
	 */
	public TaskListStatus getTaskListStatus() throws RemoteException;
}
