package com.drarivik.cmbackupsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of CoreCallback: the client subclasses it and passes it to
 * IBackupCore.registerListener, and the core calls it back through CoreCallbackProxy.
 */
public abstract class CoreCallbackStub extends Binder implements CoreCallback {

	static final String DESCRIPTOR = "com.drarivik.cmbackupsdk.aidl.CoreCallback";

	static final int TRANSACTION_HandleProgress = 1;
	static final int TRANSACTION_HandleResult = 2;

	public CoreCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static CoreCallback asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof CoreCallback) {
			return (CoreCallback) iin;
		}
		return new CoreCallbackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString(DESCRIPTOR);
			return true;
		case TRANSACTION_HandleProgress: {
			data.enforceInterface(DESCRIPTOR);
			int status = data.readInt();
			int type = data.readInt();
			int r = handleProgress(status, type);
			reply.writeNoException();
			reply.writeInt(r);
			return true;
		}
		case TRANSACTION_HandleResult: {
			data.enforceInterface(DESCRIPTOR);
			int status = data.readInt();
			int type = data.readInt();
			int r = handleResult(status, type);
			reply.writeNoException();
			reply.writeInt(r);
			return true;
		}
		default:
			return super.onTransact(code, data, reply, flags);
		}
	}
}
