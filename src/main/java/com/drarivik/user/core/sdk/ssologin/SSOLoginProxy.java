/*
 * Client side of the SSO login Binder interface; SSOLoginStub.asInterface creates it when the
 * service lives in another process. Each getter writes the interface token into a fresh request
 * Parcel and sends a numbered transaction, which SSOLoginStub.onTransact maps to the getter of the
 * same name. It then rethrows any exception the remote side recorded and reads one value back.
 * Codes 1 to 9 and the token string must stay identical to the stub's, or calls fail the interface
 * check or reach the wrong method.
 */
package com.drarivik.user.core.sdk.ssologin;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 单点登录的proxy
 */
class SSOLoginProxy implements ISSOLogin
{
	/**
	 * The binder that every transaction is sent to, usually standing for another process's
	 * SSOLoginStub.
	 */
	private IBinder remote = null;
	
	SSOLoginProxy(IBinder remote)
	{
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() 
	{
		return remote;
	}

	@Override
	public String getAppId() throws RemoteException {
		// Parcels come from a shared pool, so both are recycled in finally even when transact
		// throws; the result is read out before recycling.
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.drarivik.user.core.sdk.ssologin.SSOLogin");
			// Flag 0 makes the call synchronous, so this thread blocks until the reply is filled.
			remote.transact(1, _data, _reply, 0);
			// Rethrows an exception the service side recorded. The stub writes its no-exception
			// marker before the value, so this read must come first.
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getPackageName() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.drarivik.user.core.sdk.ssologin.SSOLogin");
			remote.transact(2, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getSignature() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.drarivik.user.core.sdk.ssologin.SSOLogin");
			remote.transact(3, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public int getLoginType() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		int _result;
		try {
			_data.writeInterfaceToken("com.drarivik.user.core.sdk.ssologin.SSOLogin");
			// Code 4 is the only getter that returns an int, matching the stub's writeInt.
			remote.transact(4, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readInt();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getAccountName() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.drarivik.user.core.sdk.ssologin.SSOLogin");
			remote.transact(5, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getUserId() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.drarivik.user.core.sdk.ssologin.SSOLogin");
			remote.transact(6, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getNickname() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.drarivik.user.core.sdk.ssologin.SSOLogin");
			remote.transact(7, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public String getToken() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken("com.drarivik.user.core.sdk.ssologin.SSOLogin");
			remote.transact(8, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public Bitmap getIcon() throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		Bitmap _result;
		try {
			_data.writeInterfaceToken("com.drarivik.user.core.sdk.ssologin.SSOLogin");
			remote.transact(9, _data, _reply, 0);
			_reply.readException();
			// A leading int tells whether a Bitmap follows: 0 means the service returned null, and
			// any other value means the bitmap data comes next.
			if ((0!=_reply.readInt()))
			{
				_result = Bitmap.CREATOR.createFromParcel(_reply);
			}
			else
			{
				_result = null;
			}
		}
		finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

}
