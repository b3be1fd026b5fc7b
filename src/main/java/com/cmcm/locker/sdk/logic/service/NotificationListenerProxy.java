package com.cmcm.locker.sdk.logic.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.view.accessibility.AccessibilityEvent;

/**
 * The caller's side of ILockerNotificationListener across a binder: each call writes a 1 and the
 * parcelled argument (0 for null) under the Stub's transaction code and waits for the reply.
 */
class NotificationListenerProxy implements ILockerNotificationListener
{
	private static final String DESCRIPTOR = "com.cmcm.locker.sdk.logic.service.ILockerNotificationListener";
	private final IBinder remote;

	NotificationListenerProxy(IBinder remote)
	{
		this.remote = remote;
	}

	public IBinder asBinder()
	{
		return remote;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification notification) throws RemoteException
	{
		call(ILockerNotificationListener.Stub.TRANSACTION_onNotificationPosted, notification, null);
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification notification) throws RemoteException
	{
		call(ILockerNotificationListener.Stub.TRANSACTION_onNotificationRemoved, notification, null);
	}

	@Override
	public void onNotificationPostedByAccessibilityService(AccessibilityEvent event) throws RemoteException
	{
		call(ILockerNotificationListener.Stub.TRANSACTION_onNotificationPostedByAccessibilityService, null, event);
	}

	private void call(int code, StatusBarNotification notification, AccessibilityEvent event) throws RemoteException
	{
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			if (notification != null) {
				data.writeInt(1);
				notification.writeToParcel(data, 0);
			} else if (event != null) {
				data.writeInt(1);
				event.writeToParcel(data, 0);
			} else {
				data.writeInt(0);
			}
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
