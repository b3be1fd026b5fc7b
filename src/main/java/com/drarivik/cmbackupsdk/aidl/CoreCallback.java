package com.drarivik.cmbackupsdk.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener the core service calls back while it scans. handleProgress reports the local scan and
 * handleResult the cloud scan; CoreCallbackStub serves it in the client.
 */
public interface CoreCallback extends IInterface {

	public int handleProgress(int status, int type) throws RemoteException;

	public int handleResult(int status, int type) throws RemoteException;
}
