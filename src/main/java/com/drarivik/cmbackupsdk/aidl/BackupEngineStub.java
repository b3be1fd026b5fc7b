package com.drarivik.cmbackupsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cyrero.sdk.core.db.item.Picture;

/**
 * Server side of IBackupEngine. Subclasses implement the methods; onTransact unpacks each call
 * from the parcel, invokes it and packs the result. BackupEngineProxy writes the same order.
 */
public abstract class BackupEngineStub extends Binder implements IBackupEngine {

	static final String DESCRIPTOR = "com.drarivik.cmbackupsdk.aidl.IBackupEngine";

	static final int TRANSACTION_Start = 1;
	static final int TRANSACTION_Stop = 2;
	static final int TRANSACTION_GetBinder = 3;
	static final int TRANSACTION_IsFirstContactsBackup = 4;
	static final int TRANSACTION_IsDoingBackup = 5;
	static final int TRANSACTION_IsDoingRestore = 6;
	static final int TRANSACTION_IsDoingDelete = 7;
	static final int TRANSACTION_AddCallback = 8;
	static final int TRANSACTION_Release = 9;
	static final int TRANSACTION_DeleteCloudData = 10;
	static final int TRANSACTION_StopTask = 11;
	static final int TRANSACTION_BackupPicture = 12;
	static final int TRANSACTION_QueryCategoryInfo = 13;
	static final int TRANSACTION_SetLoggingEnabled = 14;

	public BackupEngineStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IBackupEngine asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof IBackupEngine) {
			return (IBackupEngine) iin;
		}
		return new BackupEngineProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == INTERFACE_TRANSACTION) {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		if (code < TRANSACTION_Start || code > TRANSACTION_SetLoggingEnabled) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		switch (code) {
		case TRANSACTION_Start:
			start();
			reply.writeNoException();
			break;
		case TRANSACTION_Stop:
			stop();
			reply.writeNoException();
			break;
		case TRANSACTION_GetBinder: {
			IBinder binder = getBinder();
			reply.writeNoException();
			reply.writeStrongBinder(binder);
			break;
		}
		case TRANSACTION_IsFirstContactsBackup:
			writeBoolean(reply, isFirstContactsBackup());
			break;
		case TRANSACTION_IsDoingBackup:
			writeBoolean(reply, isDoingBackup());
			break;
		case TRANSACTION_IsDoingRestore:
			writeBoolean(reply, isDoingRestore());
			break;
		case TRANSACTION_IsDoingDelete:
			writeBoolean(reply, isDoingDelete());
			break;
		case TRANSACTION_AddCallback: {
			int r = addCallback(EngineCallbackStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			reply.writeInt(r);
			break;
		}
		case TRANSACTION_Release:
			release();
			reply.writeNoException();
			break;
		case TRANSACTION_DeleteCloudData: {
			int r = deleteCloudData(data.readInt());
			reply.writeNoException();
			reply.writeInt(r);
			break;
		}
		case TRANSACTION_StopTask: {
			int r = stopTask(data.readInt());
			reply.writeNoException();
			reply.writeInt(r);
			break;
		}
		case TRANSACTION_BackupPicture: {
			Picture picture = data.readInt() != 0 ? Picture.CREATOR.createFromParcel(data) : null;
			int r = backupPicture(picture, data.readInt());
			reply.writeNoException();
			reply.writeInt(r);
			break;
		}
		case TRANSACTION_QueryCategoryInfo: {
			int categoryId = data.readInt();
			CategoryInfo info = data.readInt() != 0 ? CategoryInfo.CREATOR.createFromParcel(data) : new CategoryInfo();
			int r = queryCategoryInfo(categoryId, info);
			reply.writeNoException();
			reply.writeInt(r);
			// inout: the filled info goes back after the result.
			info.writeToParcel(reply, 0);
			break;
		}
		default:
			setLoggingEnabled(data.readInt() != 0);
			reply.writeNoException();
			break;
		}
		return true;
	}

	private static void writeBoolean(Parcel reply, boolean value) {
		reply.writeNoException();
		reply.writeInt(value ? 1 : 0);
	}
}
