package com.drarivik.cmbackupsdk.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.engineevent.EngineEventBase;

/**
 * Listener the engine service calls while it runs tasks. Backup events go through onEvent,
 * restore events through onEventStarted, cloud-delete events through onEventUpdated and task
 * updates through onEventFinished. EngineCallbackStub serves it in the client.
 */
public interface IEngineCallback extends IInterface {

	public void onEvent(EngineEventBase event) throws RemoteException;

	public void onEventStarted(EngineEventBase event) throws RemoteException;

	public void onEventUpdated(EngineEventBase event) throws RemoteException;

	public void onEventFinished(EngineEventBase event) throws RemoteException;

	public void onProgress(int progress) throws RemoteException;

	/** Async status (0..9), whether the user asked for it, and the task type (0 backup, 1 restore). */
	public void onUpdate(int status, int manual, int taskType) throws RemoteException;

	public void onStateChanged(boolean networkAvailable, int networkType) throws RemoteException;

	public void onError(int category) throws RemoteException;

	public void onComplete() throws RemoteException;
}
