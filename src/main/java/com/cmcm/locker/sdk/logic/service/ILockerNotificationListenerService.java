package com.cmcm.locker.sdk.logic.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILockerNotificationListenerService extends IInterface
{
	/**
	 * A null listener is sent as a null binder and arrives on the other side as null.
	 */
	void setListener(ILockerNotificationListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements
			ILockerNotificationListenerService
	{

		private static final String DESCRIPTOR = "com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService";
		static final int TRANSACTION_setListener = 1;

		public Stub()
		{
			super();
			attachInterface(this, "com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService");
			return;
		}

		/**
		 * A null binder gives null; a local implementation is returned directly, and anything else is
		 * wrapped in ListenerServiceProxy.
		 */
		public static ILockerNotificationListenerService asInterface(IBinder recver)
		{
			ILockerNotificationListenerService listenerService = null;

			if (recver == null) {
				listenerService = null;
			} else {
				IInterface queryLocalInterface = recver
						.queryLocalInterface("com.cmcm.locker.sdk.logic.service.ILockerNotificationListenerService");
				if (queryLocalInterface == null
						|| (queryLocalInterface instanceof ILockerNotificationListenerService == false)) {
					listenerService = new ListenerServiceProxy(recver);
				} else {
					listenerService = (ILockerNotificationListenerService) queryLocalInterface;
				}

			}
			return listenerService;
		}

		public IBinder asBinder()
		{
			return this;
		}

	
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			boolean result = true;
			switch (code) {
			// Must stay equal to the code ListenerServiceProxy passes to transact.
			case TRANSACTION_setListener:
				data.enforceInterface(DESCRIPTOR);
				// Reads the binder written after the interface token; a null binder becomes a null
				// listener.
				ILockerNotificationListener listener = ILockerNotificationListener.Stub
						.asInterface(data.readStrongBinder());
				setListener(listener);
				reply.writeNoException();
				break;
			// IBinder.INTERFACE_TRANSACTION, answered with the descriptor.
			case IBinder.INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				break;
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			return result;
		}
	}
}
