package com.drarivik.cmbackupsdk.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Calls a remote CoreCallback; the write order matches CoreCallbackStub's reads. */
class CoreCallbackProxy implements CoreCallback {
	private final IBinder remote;

	CoreCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public int handleProgress(int status, int type) throws RemoteException {
		return call(CoreCallbackStub.TRANSACTION_HandleProgress, status, type);
	}

	@Override
	public int handleResult(int status, int type) throws RemoteException {
		return call(CoreCallbackStub.TRANSACTION_HandleResult, status, type);
	}

	private int call(int code, int status, int type) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(CoreCallbackStub.DESCRIPTOR);
			data.writeInt(status);
			data.writeInt(type);
			remote.transact(code, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
