/*
 * Service side of the same binder interface: subclasses implement getService, and onTransact
 * unpacks each incoming call, invokes it and writes the result back. asInterface gives callers the
 * local object when the binder lives in this process, and otherwise wraps it in
 * InterfaceFactoryProxy.
 */
package com.drarivik.cmbackupsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** 接口工厂桩实现 */
public abstract class InterfaceFactoryStub extends Binder implements IServiceProvider
{
    /**
     * Must equal the code the proxy passes to transact, or calls fall through to Binder's default
     * handling.
     */
    static final int TRANSACTION_getService = 1;

    public InterfaceFactoryStub()
    {
        this.attachInterface(this, "com.drarivik.cmbackupsdk.aidl.IInterfaceFactory");
    }

    public static IServiceProvider asInterface(IBinder obj)
    {
        if (obj == null)
        {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.drarivik.cmbackupsdk.aidl.IInterfaceFactory");
        if (((iin != null)) && ((iin instanceof IServiceProvider)))
        {
            return ((IServiceProvider) iin);
        }
        return new InterfaceFactoryProxy(obj);
    }

    public IBinder asBinder()
    {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        switch (code)
        {
        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("com.drarivik.cmbackupsdk.aidl.IInterfaceFactory");
            return true;
        case TRANSACTION_getService:
        {
            // Rejects parcels whose interface token differs from the descriptor, so proxy and stub
            // must use the identical string.
            data.enforceInterface("com.drarivik.cmbackupsdk.aidl.IInterfaceFactory");
            String _arg0 = data.readString();
            IBinder _result = getService(_arg0);
            reply.writeNoException();
            reply.writeStrongBinder(_result);
            return true;
        }
        }
        return super.onTransact(code, data, reply, flags);
    }
}
