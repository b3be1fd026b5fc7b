/*
 * Dispatches incoming Binder calls for the IBackupCore contract on the service side. Each handled
 * transaction checks the interface token, reads any arguments from the data Parcel, calls the
 * matching abstract IBackupCore method that a subclass supplies, and writes a no-exception header
 * followed by the result into the reply. Booleans travel as ints in both directions, with any
 * nonzero value read as true. asInterface gives callers the local object when it lives in the same
 * process and otherwise wraps the raw binder in BackupCoreProxy. Arguments are read in a fixed
 * order per code, so that order must match the order the caller writes them.
 */
package com.drarivik.cmbackupsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.task.TaskDetail;
import com.drarivik.cmbackupsdk.task.TaskHistoryItem;
import com.drarivik.cmbackupsdk.task.TaskListStatus;

import java.util.List;

public abstract class BackupCoreStub extends Binder implements IBackupCore {
	
	/**
	 * Interface token used three ways: attachInterface registers it, enforceInterface checks that
	 * every incoming call carries it, and INTERFACE_TRANSACTION replies with it. Peers built with
	 * a different string are rejected.
	 */
	private static final String DESCRIPTOR = "com.drarivik.cmbackupsdk.aidl.IBackupCore";

	// Transaction codes handled by onTransact
	static final int TRANSACTION_GetBinder = 1;
	static final int TRANSACTION_RegisterListener = 2;
	static final int TRANSACTION_StartBackup = 3;
	static final int TRANSACTION_ResetUserData = 4;
	static final int TRANSACTION_NotifyAutoBackupEnable = 5;
	static final int TRANSACTION_UpdateLocalData = 6;
	static final int TRANSACTION_UpdateCloudData = 7;
	static final int TRANSACTION_GetCloudScanResult = 8;
	static final int TRANSACTION_GetCloudScanState = 9;
	static final int TRANSACTION_GetLocalScanState = 10;
	static final int TRANSACTION_IsRunning = 11;
	static final int TRANSACTION_IsDoingBackup = 12;
	static final int TRANSACTION_IsDoingRestore = 13;
	static final int TRANSACTION_IsDoingDelete = 14;
	static final int TRANSACTION_CountTasks = 15;
	static final int TRANSACTION_GetRunningStatus = 16;
	static final int TRANSACTION_IsNetworkAvailable = 17;
	static final int TRANSACTION_GetPendingTaskCount = 18;
	static final int TRANSACTION_HasPendingTasks = 19;
	static final int TRANSACTION_GetTaskDetails = 20;
	static final int TRANSACTION_GetTaskHistory = 21;
	static final int TRANSACTION_DeleteTaskHistory = 22;
	static final int TRANSACTION_GetTaskHistoryCount = 23;
	static final int TRANSACTION_Reset = 24;
	static final int TRANSACTION_GetTaskListStatus = 25;
	static final int TRANSACTION_SetLoggingEnabled = 26;
	static final int TRANSACTION_QueryTaskStatus = 27;
	static final int TRANSACTION_GetCloudScanResultByType = 28;

	public BackupCoreStub() {
		// Registering this object under the token makes queryLocalInterface return it, which lets
		// asInterface skip the proxy inside the same process.
		attachInterface(this, DESCRIPTOR);
	}
	
	/**
	 * Returns null for a null binder and the local object when queryLocalInterface finds one. Any
	 * other binder is wrapped in a BackupCoreProxy.
	 */
	public static IBackupCore asInterface(IBinder obj) {
		if ((obj == null)) {
            return null;
        }
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IBackupCore))) {
            return ((IBackupCore)iin);
        }
        return new BackupCoreProxy(obj);
	}
	
	@Override
	public IBinder asBinder() {
		return this;
	}
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		// Stays true for every code handled below. Only unknown codes take their result from
		// Binder.onTransact.
		boolean ret = true;
		
		switch(code) {
		// Answered without enforceInterface, so any caller can ask which interface this binder
		// serves.
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			break;
			
		case TRANSACTION_GetBinder:
			// Parcel.enforceInterface throws SecurityException when the token written by the
			// caller does not match, so the method is never reached for a foreign interface.
			data.enforceInterface(DESCRIPTOR);
			IBinder r1 = getBinder();
			// The header must come before the result because the caller reads the exception status
			// first and then the value.
			reply.writeNoException();
			reply.writeStrongBinder(r1);
			break;
		case TRANSACTION_RegisterListener:
			data.enforceInterface(DESCRIPTOR);
			// The callback binder read from the parcel is turned into a CoreCallback by
			// CoreCallbackStub.asInterface before it is registered.
			int ir2 = registerListener(CoreCallbackStub.asInterface(data.readStrongBinder()));
			reply.writeNoException();
			reply.writeInt(ir2);
			break;
		case TRANSACTION_StartBackup:
			data.enforceInterface(DESCRIPTOR);
			// The two ints are read in this order: type, then the full-backup flag. For example,
			// data 2,0 becomes startBackup(2, false).
			int type = data.readInt();
			int fullBackup = data.readInt();
			int ir3 = startBackup(type, fullBackup != 0);
			reply.writeNoException();
			reply.writeInt(ir3);
			break;
		case TRANSACTION_ResetUserData:
			data.enforceInterface(DESCRIPTOR);
			int ir4 = resetUserData();
			reply.writeNoException();
			reply.writeInt(ir4);
			break;
		case TRANSACTION_NotifyAutoBackupEnable:
			data.enforceInterface(DESCRIPTOR);
			// arg is declared here and reassigned in the CountTasks case, because all cases of a
			// switch share one scope.
			int arg = data.readInt();
			int ir5 = notifyAutoBackupEnable(arg != 0);
			reply.writeNoException();
			reply.writeInt(ir5);
			break;
		case TRANSACTION_UpdateLocalData:
			data.enforceInterface(DESCRIPTOR);
			int ir6 = updateLocalData(data.readInt());
			reply.writeNoException();
			reply.writeInt(ir6);
			break;
		case TRANSACTION_UpdateCloudData:
			data.enforceInterface(DESCRIPTOR);
			int ir7 = updateCloudData(data.readInt());
			reply.writeNoException();
			reply.writeInt(ir7);
			break;

		case TRANSACTION_GetCloudScanResult:
			data.enforceInterface(DESCRIPTOR);
			int ir8 = getCloudScanResult();
			reply.writeNoException();
			reply.writeInt(ir8);
			break;
		case TRANSACTION_GetCloudScanState:
			data.enforceInterface(DESCRIPTOR);
			int ir9 = getCloudScanState(data.readInt());
			reply.writeNoException();
			reply.writeInt(ir9);
			break;
		case TRANSACTION_GetLocalScanState:
			data.enforceInterface(DESCRIPTOR);
			int ir10 = getLocalScanState(data.readInt());
			reply.writeNoException();
			reply.writeInt(ir10);
			break;
		case TRANSACTION_IsRunning:
			data.enforceInterface(DESCRIPTOR);
			boolean ir11 = isRunning();
			reply.writeNoException();
			// Boolean results are written as 1 or 0.
			reply.writeInt(ir11 ? 1 : 0);
			break;
		case TRANSACTION_IsDoingBackup:
			data.enforceInterface(DESCRIPTOR);
			boolean ir12 = isDoingBackup();
			reply.writeNoException();
			reply.writeInt(ir12 ? 1 : 0);
			break;
		case TRANSACTION_IsDoingRestore:
			data.enforceInterface(DESCRIPTOR);
			boolean ir13 = isDoingRestore();
			reply.writeNoException();
			reply.writeInt(ir13 ? 1 : 0);
			break;
		case TRANSACTION_IsDoingDelete:
			data.enforceInterface(DESCRIPTOR);
			boolean ir14 = isDoingDelete();
			reply.writeNoException();
			reply.writeInt(ir14 ? 1 : 0);
			break;
		case TRANSACTION_CountTasks:
			data.enforceInterface(DESCRIPTOR);
			arg = data.readInt();
			int ir15 = countTasks(arg != 0);
			reply.writeNoException();
			reply.writeInt(ir15);
			break;
		case TRANSACTION_GetRunningStatus:
			data.enforceInterface(DESCRIPTOR);
			int ir16 = getRunningStatus();
			reply.writeNoException();
			reply.writeInt(ir16);
			break;
		case TRANSACTION_IsNetworkAvailable:
			data.enforceInterface(DESCRIPTOR);
			boolean ir17 = isNetworkAvailable();
			reply.writeNoException();
			reply.writeInt(ir17 ? 1 : 0);
			break;
		case TRANSACTION_GetPendingTaskCount:
			data.enforceInterface(DESCRIPTOR);
			int ir18 = getPendingTaskCount();
			reply.writeNoException();
			reply.writeInt(ir18);
			break;
		case TRANSACTION_HasPendingTasks:
			data.enforceInterface(DESCRIPTOR);
			boolean ir19 = hasPendingTasks(data.readInt() != 0);
			reply.writeNoException();
			reply.writeInt(ir19 ? 1 : 0);
			break;
		case TRANSACTION_GetTaskDetails:
			data.enforceInterface(DESCRIPTOR);
			// Java evaluates arguments left to right, so the first int read is start and the
			// second is count.
			List<TaskDetail> ir20 = getTaskDetails(data.readInt(), data.readInt());
			reply.writeNoException();
			// writeTypedList writes the element count and then each element. A null list is
			// written as -1.
			reply.writeTypedList(ir20);
			break;
		case TRANSACTION_GetTaskHistory:
			data.enforceInterface(DESCRIPTOR);
			List<TaskHistoryItem> ir21 = getTaskHistory(data.readInt(), data.readInt());
			reply.writeNoException();
			reply.writeTypedList(ir21);
			break;
		case TRANSACTION_DeleteTaskHistory:
			data.enforceInterface(DESCRIPTOR);
			// The list is unparceled with this class's class loader, so any Parcelable elements
			// must be classes that loader can resolve.
			boolean ir22 = deleteTaskHistory(data.readArrayList(getClass().getClassLoader()));
			reply.writeNoException();
			reply.writeInt(ir22 ? 1 : 0);
			break;
		case TRANSACTION_GetTaskHistoryCount:
			data.enforceInterface(DESCRIPTOR);
			int ir23 = getTaskHistoryCount();
			reply.writeNoException();
			reply.writeInt(ir23);
			break;
		case TRANSACTION_Reset:
			data.enforceInterface(DESCRIPTOR);
			// reset returns nothing, so the reply holds only the no-exception header.
			// SetLoggingEnabled is handled the same way.
			reset();
			reply.writeNoException();
			break;
		case TRANSACTION_GetTaskListStatus:
			data.enforceInterface(DESCRIPTOR);
			TaskListStatus ir25 = getTaskListStatus();
			reply.writeNoException();
			// A presence flag precedes the object: 1 followed by the parceled TaskListStatus, or 0
			// alone for null. The reader must check the flag before unparceling.
			if (ir25 != null) {
				reply.writeInt(1);
				ir25.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			break;
		case TRANSACTION_SetLoggingEnabled:
			data.enforceInterface(DESCRIPTOR);
			setLoggingEnabled(data.readInt() != 0);
			reply.writeNoException();
			break;
		case TRANSACTION_QueryTaskStatus:
			data.enforceInterface(DESCRIPTOR);
			int ir27 = queryTaskStatus(data.readInt());
			reply.writeNoException();
			reply.writeInt(ir27);
			break;
		case TRANSACTION_GetCloudScanResultByType:
			data.enforceInterface(DESCRIPTOR);
			int ir28 = getCloudScanResultByType(data.readInt());
			reply.writeNoException();
			reply.writeInt(ir28);
			break;
		default:
			// Unknown codes go to Binder.onTransact, which serves standard system codes and
			// returns false for anything else.
			ret = super.onTransact(code, data, reply, flags);
			break;
		}
		return ret;
	}

}
