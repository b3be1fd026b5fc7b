package com.drarivik.cmbackupsdk.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

/** Client side of IBackupEngine; the write order matches BackupEngineStub's reads. */
class BackupEngineProxy implements IBackupEngine {
	private final IBinder remote;

	BackupEngineProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private Parcel begin() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(BackupEngineStub.DESCRIPTOR);
		return data;
	}

	/** Sends data and returns the reply with its exception header read; data is recycled. */
	private Parcel transact(int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		try {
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

	private int readInt(Parcel reply) {
		try {
			return reply.readInt();
		} finally {
			reply.recycle();
		}
	}

	private int callInt(int code, Integer arg) throws RemoteException {
		Parcel data = begin();
		if (arg != null) {
			data.writeInt(arg);
		}
		return readInt(transact(code, data));
	}

	@Override
	public void start() throws RemoteException {
		transact(BackupEngineStub.TRANSACTION_Start, begin()).recycle();
	}

	@Override
	public void stop() throws RemoteException {
		transact(BackupEngineStub.TRANSACTION_Stop, begin()).recycle();
	}

	@Override
	public IBinder getBinder() throws RemoteException {
		Parcel reply = transact(BackupEngineStub.TRANSACTION_GetBinder, begin());
		try {
			return reply.readStrongBinder();
		} finally {
			reply.recycle();
		}
	}

	@Override
	public boolean isFirstContactsBackup() throws RemoteException {
		return callInt(BackupEngineStub.TRANSACTION_IsFirstContactsBackup, null) != 0;
	}

	@Override
	public boolean isDoingBackup() throws RemoteException {
		return callInt(BackupEngineStub.TRANSACTION_IsDoingBackup, null) != 0;
	}

	@Override
	public boolean isDoingRestore() throws RemoteException {
		return callInt(BackupEngineStub.TRANSACTION_IsDoingRestore, null) != 0;
	}

	@Override
	public boolean isDoingDelete() throws RemoteException {
		return callInt(BackupEngineStub.TRANSACTION_IsDoingDelete, null) != 0;
	}

	@Override
	public int addCallback(IEngineCallback callback) throws RemoteException {
		Parcel data = begin();
		data.writeStrongBinder(callback != null ? callback.asBinder() : null);
		return readInt(transact(BackupEngineStub.TRANSACTION_AddCallback, data));
	}

	@Override
	public void release() throws RemoteException {
		transact(BackupEngineStub.TRANSACTION_Release, begin()).recycle();
	}

	@Override
	public int deleteCloudData(int categoryId) throws RemoteException {
		return callInt(BackupEngineStub.TRANSACTION_DeleteCloudData, categoryId);
	}

	@Override
	public int stopTask(int taskType) throws RemoteException {
		return callInt(BackupEngineStub.TRANSACTION_StopTask, taskType);
	}

	@Override
	public int backupPicture(Picture picture, int groupIndex) throws RemoteException {
		Parcel data = begin();
		if (picture != null) {
			data.writeInt(1);
			picture.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
		data.writeInt(groupIndex);
		return readInt(transact(BackupEngineStub.TRANSACTION_BackupPicture, data));
	}

	@Override
	public int queryCategoryInfo(int categoryId, CategoryInfo inputOutputInfo) throws RemoteException {
		Parcel data = begin();
		data.writeInt(categoryId);
		if (inputOutputInfo != null) {
			data.writeInt(1);
			inputOutputInfo.writeToParcel(data, 0);
		} else {
			data.writeInt(0);
		}
		Parcel reply = transact(BackupEngineStub.TRANSACTION_QueryCategoryInfo, data);
		try {
			int r = reply.readInt();
			if (inputOutputInfo != null) {
				inputOutputInfo.readFromParcel(reply);
			}
			return r;
		} finally {
			reply.recycle();
		}
	}

	@Override
	public void setLoggingEnabled(boolean enabled) throws RemoteException {
		Parcel data = begin();
		data.writeInt(enabled ? 1 : 0);
		transact(BackupEngineStub.TRANSACTION_SetLoggingEnabled, data).recycle();
	}
}
