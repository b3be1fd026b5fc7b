package com.drarivik.cmbackupsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.drarivik.cmbackupsdk.engineevent.EngineEventBase;

/**
 * Client side of IEngineCallback: the client subclasses it and passes it to
 * IBackupEngine.addCallback. Calls from the engine are one-way and arrive here in onTransact.
 */
public abstract class EngineCallbackStub extends Binder implements IEngineCallback {

	static final String DESCRIPTOR = "com.drarivik.cmbackupsdk.aidl.IEngineCallback";

	static final int TRANSACTION_OnEvent = 1;
	static final int TRANSACTION_OnEventStarted = 2;
	static final int TRANSACTION_OnEventUpdated = 3;
	static final int TRANSACTION_OnEventFinished = 4;
	static final int TRANSACTION_OnProgress = 5;
	static final int TRANSACTION_OnUpdate = 6;
	static final int TRANSACTION_OnStateChanged = 7;
	static final int TRANSACTION_OnError = 8;
	static final int TRANSACTION_OnComplete = 9;

	public EngineCallbackStub() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IEngineCallback asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (iin != null && iin instanceof IEngineCallback) {
			return (IEngineCallback) iin;
		}
		return new EngineCallbackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	/** A leading 1 says an event follows; 0 stands for null. */
	static EngineEventBase readEvent(Parcel data) {
		return data.readInt() != 0 ? EngineEventBase.CREATOR.createFromParcel(data) : null;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code == INTERFACE_TRANSACTION) {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		if (code < TRANSACTION_OnEvent || code > TRANSACTION_OnComplete) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		switch (code) {
		case TRANSACTION_OnEvent:
			onEvent(readEvent(data));
			break;
		case TRANSACTION_OnEventStarted:
			onEventStarted(readEvent(data));
			break;
		case TRANSACTION_OnEventUpdated:
			onEventUpdated(readEvent(data));
			break;
		case TRANSACTION_OnEventFinished:
			onEventFinished(readEvent(data));
			break;
		case TRANSACTION_OnProgress:
			onProgress(data.readInt());
			break;
		case TRANSACTION_OnUpdate: {
			int status = data.readInt();
			int manual = data.readInt();
			onUpdate(status, manual, data.readInt());
			break;
		}
		case TRANSACTION_OnStateChanged: {
			boolean available = data.readInt() != 0;
			onStateChanged(available, data.readInt());
			break;
		}
		case TRANSACTION_OnError:
			onError(data.readInt());
			break;
		default:
			onComplete();
			break;
		}
		return true;
	}
}
