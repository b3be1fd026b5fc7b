package com.drarivik.cmbackupsdk.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cmbackupsdk.task.TaskListStatus;

import java.util.List;

/**
 * Client side of IBackupCore. Each call writes the interface token and its arguments in the order
 * BackupCoreStub reads them, and reads the reply after the exception header.
 */
class BackupCoreProxy implements IBackupCore {
	private static final String DESCRIPTOR = "com.drarivik.cmbackupsdk.aidl.IBackupCore";
	private final IBinder remote;

	BackupCoreProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	/** Sends code with the given int arguments and returns the reply parcel, header read. */
	private Parcel call(int code, int... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			for (int arg : args) {
				data.writeInt(arg);
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply;
		} catch (RemoteException | RuntimeException e) {
			reply.recycle();
			throw e;
		} finally {
			data.recycle();
		}
	}

	private int callInt(int code, int... args) throws RemoteException {
		Parcel reply = call(code, args);
		try {
			return reply.readInt();
		} finally {
			reply.recycle();
		}
	}

	private boolean callBoolean(int code, int... args) throws RemoteException {
		return callInt(code, args) != 0;
	}

	private void callVoid(int code, int... args) throws RemoteException {
		call(code, args).recycle();
	}

	@Override
	public boolean isNetworkAvailable() throws RemoteException {
		return callBoolean(BackupCoreStub.TRANSACTION_IsNetworkAvailable);
	}

	@Override
	public int getCloudScanResult() throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_GetCloudScanResult);
	}

	@Override
	public int getTaskHistoryCount() throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_GetTaskHistoryCount);
	}

	@Override
	public int updateCloudData(int type) throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_UpdateCloudData, type);
	}

	@Override
	public int getCloudScanState(int type) throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_GetCloudScanState, type);
	}

	@Override
	public boolean isRunning() throws RemoteException {
		return callBoolean(BackupCoreStub.TRANSACTION_IsRunning);
	}

	@Override
	public boolean isDoingBackup() throws RemoteException {
		return callBoolean(BackupCoreStub.TRANSACTION_IsDoingBackup);
	}

	@Override
	public boolean isDoingRestore() throws RemoteException {
		return callBoolean(BackupCoreStub.TRANSACTION_IsDoingRestore);
	}

	@Override
	public boolean isDoingDelete() throws RemoteException {
		return callBoolean(BackupCoreStub.TRANSACTION_IsDoingDelete);
	}

	@Override
	public int getRunningStatus() throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_GetRunningStatus);
	}

	@Override
	public int getPendingTaskCount() throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_GetPendingTaskCount);
	}

	@Override
	public boolean hasPendingTasks(boolean bEnabled) throws RemoteException {
		return callBoolean(BackupCoreStub.TRANSACTION_HasPendingTasks, bEnabled ? 1 : 0);
	}

	@Override
	public void reset() throws RemoteException {
		callVoid(BackupCoreStub.TRANSACTION_Reset);
	}

	@Override
	public int notifyAutoBackupEnable(boolean bEnabled) throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_NotifyAutoBackupEnable, bEnabled ? 1 : 0);
	}

	@Override
	public int countTasks(boolean allowMobileData) throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_CountTasks, allowMobileData ? 1 : 0);
	}

	@Override
	public void setLoggingEnabled(boolean bEnabled) throws RemoteException {
		callVoid(BackupCoreStub.TRANSACTION_SetLoggingEnabled, bEnabled ? 1 : 0);
	}

	@Override
	public int registerListener(CoreCallback callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder(callback != null ? callback.asBinder() : null);
			remote.transact(BackupCoreStub.TRANSACTION_RegisterListener, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public int startBackup(int type, boolean fullBackup) throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_StartBackup, type, fullBackup ? 1 : 0);
	}

	@Override
	public int updateLocalData(int type) throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_UpdateLocalData, type);
	}

	@Override
	public int resetUserData() throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_ResetUserData);
	}

	@Override
	public int queryTaskStatus(int type) throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_QueryTaskStatus, type);
	}

	@Override
	public int getCloudScanResultByType(int type) throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_GetCloudScanResultByType, type);
	}

	@Override
	public int getLocalScanState(int type) throws RemoteException {
		return callInt(BackupCoreStub.TRANSACTION_GetLocalScanState, type);
	}

	@Override
	public List<TaskDetail> getTaskDetails(int start, int count) throws RemoteException {
		Parcel reply = call(BackupCoreStub.TRANSACTION_GetTaskDetails, start, count);
		try {
			return reply.createTypedArrayList(TaskDetail.CREATOR);
		} finally {
			reply.recycle();
		}
	}

	@Override
	public List<TaskHistoryItem> getTaskHistory(int start, int count) throws RemoteException {
		Parcel reply = call(BackupCoreStub.TRANSACTION_GetTaskHistory, start, count);
		try {
			return reply.createTypedArrayList(TaskHistoryItem.CREATOR);
		} finally {
			reply.recycle();
		}
	}

	@Override
	public boolean deleteTaskHistory(List items) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeList(items);
			remote.transact(BackupCoreStub.TRANSACTION_DeleteTaskHistory, data, reply, 0);
			reply.readException();
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public IBinder getBinder() throws RemoteException {
		Parcel reply = call(BackupCoreStub.TRANSACTION_GetBinder);
		try {
			return reply.readStrongBinder();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public TaskListStatus getTaskListStatus() throws RemoteException {
		Parcel reply = call(BackupCoreStub.TRANSACTION_GetTaskListStatus);
		try {
			return reply.readInt() != 0 ? TaskListStatus.CREATOR.createFromParcel(reply) : null;
		} finally {
			reply.recycle();
		}
	}
}
