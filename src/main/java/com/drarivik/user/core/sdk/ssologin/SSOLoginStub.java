/*
 * Server side of the SSO login Binder interface: a subclass implements the ISSOLogin getters.
 * onTransact checks the interface token on each call and invokes the getter matching the code. It
 * then writes a no-exception marker followed by the result, in the layout SSOLoginProxy reads.
 * asInterface lets callers use a same-process instance directly and wraps remote binders in a
 * proxy.
 */
package com.drarivik.user.core.sdk.ssologin;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 单点登录的Stub
 */
public abstract class SSOLoginStub  extends Binder implements ISSOLogin
{	
	/**
	 * Construct the stub at attach it to the interface.
	 */
	public SSOLoginStub() 
	{
		// Registering the descriptor lets queryLocalInterface in asInterface return this object
		// when caller and service share a process.
		this.attachInterface(this, "com.drarivik.user.core.sdk.ssologin.SSOLogin");
	}
	
	/**
	 * Cast an IBinder object into an ISSOLogin interface, generating
	 * a proxy if needed.
	 */
	public static ISSOLogin asInterface(IBinder obj)
	{
		if ((obj==null)) 
		{
			return null;
		}
		// A non-null local interface means the binder lives in this process, so calls go straight
		// to the object without parceling.
		IInterface iin = (IInterface)obj.queryLocalInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
		if (((iin!=null)&&(iin instanceof ISSOLogin))) 
		{
			return ((ISSOLogin)iin);
		}
		return new SSOLoginProxy(obj);
	}
	
	@Override
	public IBinder asBinder() 
	{
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
	{
		switch (code)
		{
			// Answers the framework's descriptor query with the same token string the proxy
			// writes.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				return true;
			}
			case 1:
			{
				// enforceInterface throws SecurityException if the caller's token differs, so
				// mismatched clients never reach the getter.
				data.enforceInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				String _result = this.getAppId();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 2:
			{
				data.enforceInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				String _result = this.getPackageName();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 3:
			{
				data.enforceInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				String _result = this.getSignature();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 4:
			{
				data.enforceInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				int _result = this.getLoginType();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case 5:
			{
				data.enforceInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				String _result = this.getAccountName();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 6:
			{
				data.enforceInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				String _result = this.getUserId();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 7:
			{
				data.enforceInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				String _result = this.getNickname();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 8:
			{
				data.enforceInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				String _result = this.getToken();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case 9:
			{
				data.enforceInterface("com.drarivik.user.core.sdk.ssologin.SSOLogin");
				Bitmap _result = this.getIcon();
				reply.writeNoException();
				// A 1 or 0 marker precedes the bitmap so the proxy can tell null from a present
				// image; PARCELABLE_WRITE_RETURN_VALUE marks the bitmap as a return value.
				if ((_result!=null))
				{
					reply.writeInt(1);
					_result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				}
				else
				{
					reply.writeInt(0);
				}
				return true;
			}
		}
		// Unknown codes fall through to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
