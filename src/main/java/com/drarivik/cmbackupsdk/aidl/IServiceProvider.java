package com.drarivik.cmbackupsdk.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Remote factory that a bound service hands out. getService looks up one named interface
 * ("CyreRoCore", "CyreRoEngine") and returns its binder, or null for an unknown name.
 */
public interface IServiceProvider extends IInterface {

	public IBinder getService(String id) throws RemoteException;
}
