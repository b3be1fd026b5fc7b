package com.cmcm.locker.sdk.logic.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ListenerServiceProxy implements ILockerNotificationListenerService
{
	private IBinder remote;

	ListenerServiceProxy(IBinder recver)
	{
		remote = recver;
	}

	public IBinder asBinder()
	{
		return remote;
	}

	@Override
	public void setListener(ILockerNotificationListener listener) throws RemoteException
	{
		// Both parcels return to the pool in finally, even when transact or readException throws.
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();

		try {
			data.writeInterfaceToken("com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService");
			IBinder binder = null;
			if (listener != null) {
				binder = listener.asBinder();
			}
			data.writeStrongBinder(binder);
			// Code 1 matches TRANSACTION_setListener; flags 0 makes the call wait for the reply.
			remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
