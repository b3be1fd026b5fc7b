package com.cmcm.locker.sdk.logic.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

/**
 * Binder callback interface; the Stub passes null for any argument the sender did not write.
 */
public interface ILockerNotificationListener extends IInterface
{
	void onNotificationPosted(StatusBarNotification notification) throws RemoteException;

	void onNotificationRemoved(StatusBarNotification notification) throws RemoteException;

	void onNotificationPostedByAccessibilityService(AccessibilityEvent event) throws RemoteException;

	public static abstract class Stub extends Binder implements
			ILockerNotificationListener
	{
		private static final String DESCRIPTOR = "com.cmcm.locker.sdk.logic.service.ILockerNotificationListener";
		/**
		 * These codes are the wire contract; callers must send the same number for each method.
		 */
		static final int TRANSACTION_onNotificationPosted = 1;
		static final int TRANSACTION_onNotificationRemoved = 2;
		static final int TRANSACTION_onNotificationPostedByAccessibilityService = 3;

		public Stub()
		{
			super();
			// Registering this object lets queryLocalInterface return it, so same-process callers get
			// it without a binder wrapper.
			attachInterface(this, "com.cmcm.locker.sdk.logic.service.ILockerNotificationListener");
			return;
		}

		/**
		 * Returns null for a null binder. Otherwise returns the local object if it implements the
		 * interface, else a NotificationListenerProxy around the binder.
		 */
		public static ILockerNotificationListener asInterface(IBinder binder)
		{
			ILockerNotificationListener listener = null;
			if (binder == null) {
			
			} else {
				IInterface queryLocalInterface = binder
						.queryLocalInterface("com.cmcm.locker.sdk.logic.service.ILockerNotificationListener");
				if (queryLocalInterface == null
						|| (queryLocalInterface instanceof ILockerNotificationListener == false)) {
					listener = new NotificationListenerProxy(binder);
				} else {
					listener = (ILockerNotificationListener) queryLocalInterface;
				}
			}
			return listener;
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
				// This is IBinder.INTERFACE_TRANSACTION; it is answered with the descriptor.
				case IBinder.INTERFACE_TRANSACTION: {
					reply.writeString(DESCRIPTOR);
					break;
				}
				case TRANSACTION_onNotificationPosted: {
					data.enforceInterface(DESCRIPTOR);
					StatusBarNotification notification = null;
					// A zero int means the sender wrote no notification, and the callback receives
					// null.
					if (data.readInt() != 0) {
						notification = StatusBarNotification.CREATOR
								.createFromParcel(data);
					}
					onNotificationPosted(notification);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_onNotificationRemoved: {
					data.enforceInterface(DESCRIPTOR);
					StatusBarNotification notification = null;
					if (data.readInt() != 0) {
						notification = StatusBarNotification.CREATOR
								.createFromParcel(data);
					}
					onNotificationRemoved(notification);
					reply.writeNoException();
					break;
				}
				case TRANSACTION_onNotificationPostedByAccessibilityService: {
					data.enforceInterface(DESCRIPTOR);
					AccessibilityEvent event = null;
					if (data.readInt() != 0) {
						event = AccessibilityEvent.CREATOR.createFromParcel(data);
					}

					onNotificationPostedByAccessibilityService(event);
					reply.writeNoException();
					break;
				}

				default:
					result = super.onTransact(code, data, reply, flags);
					break;
			}
			return result;
		}
	}
}
