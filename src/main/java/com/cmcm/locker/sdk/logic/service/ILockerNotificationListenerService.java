package com.cmcm.locker.sdk.logic.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILockerNotificationListenerService extends IInterface
{
	/**
	 * A null listener is sent as a null binder and arrives on the other side as null.
	 */
	void setListener(ILockerNotificationListener listener) throws RemoteException;
}
