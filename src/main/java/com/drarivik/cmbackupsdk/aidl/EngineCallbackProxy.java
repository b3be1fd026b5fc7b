package com.drarivik.cmbackupsdk.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.engineevent.EngineEventBase;

/**
 * Calls a remote IEngineCallback. Every call is one-way, so a slow client never holds up the
 * engine's worker threads.
 */
class EngineCallbackProxy implements IEngineCallback {
	private final IBinder remote;

	EngineCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	private void send(int code, EngineEventBase event, int... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		try {
			data.writeInterfaceToken(EngineCallbackStub.DESCRIPTOR);
			if (code <= EngineCallbackStub.TRANSACTION_OnEventFinished) {
				if (event != null) {
					data.writeInt(1);
					event.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
			}
			for (int arg : args) {
				data.writeInt(arg);
			}
			remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
		} finally {
			data.recycle();
		}
	}

	@Override
	public void onEvent(EngineEventBase event) throws RemoteException {
		send(EngineCallbackStub.TRANSACTION_OnEvent, event);
	}

	@Override
	public void onEventStarted(EngineEventBase event) throws RemoteException {
		send(EngineCallbackStub.TRANSACTION_OnEventStarted, event);
	}

	@Override
	public void onEventUpdated(EngineEventBase event) throws RemoteException {
		send(EngineCallbackStub.TRANSACTION_OnEventUpdated, event);
	}

	@Override
	public void onEventFinished(EngineEventBase event) throws RemoteException {
		send(EngineCallbackStub.TRANSACTION_OnEventFinished, event);
	}

	@Override
	public void onProgress(int progress) throws RemoteException {
		send(EngineCallbackStub.TRANSACTION_OnProgress, null, progress);
	}

	@Override
	public void onUpdate(int status, int manual, int taskType) throws RemoteException {
		send(EngineCallbackStub.TRANSACTION_OnUpdate, null, status, manual, taskType);
	}

	@Override
	public void onStateChanged(boolean networkAvailable, int networkType) throws RemoteException {
		send(EngineCallbackStub.TRANSACTION_OnStateChanged, null, networkAvailable ? 1 : 0, networkType);
	}

	@Override
	public void onError(int category) throws RemoteException {
		send(EngineCallbackStub.TRANSACTION_OnError, null, category);
	}

	@Override
	public void onComplete() throws RemoteException {
		send(EngineCallbackStub.TRANSACTION_OnComplete, null);
	}
}
