/*
 * Client side of a binder call that asks a remote service for another binder by string id.
 * getService writes the interface token and id, sends transaction 1 as a blocking two-way call,
 * rethrows any exception reported in the reply and reads back the returned binder.
 */
package com.drarivik.cmbackupsdk.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** 工厂代理实现类 */
class InterfaceFactoryProxy implements IServiceProvider
{
    private IBinder binder;

    InterfaceFactoryProxy(IBinder remote)
    {
        binder = remote;
    }

    public IBinder asBinder()
    {
        return binder;
    }

    public IBinder getService(String id) throws RemoteException
    {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        IBinder _result;
        try
        {
            _data.writeInterfaceToken("com.drarivik.cmbackupsdk.aidl.IInterfaceFactory");
            _data.writeString(id);
            binder.transact(1, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readStrongBinder();
        }
        finally
        {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
