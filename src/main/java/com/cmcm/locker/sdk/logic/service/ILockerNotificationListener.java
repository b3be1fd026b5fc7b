package com.cmcm.locker.sdk.logic.service;

import android.os.IInterface;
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
}
