/*
 * Client side of ILoadExtCallBack. loadExt marshals its arguments into a Parcel and sends them
 * through the remote IBinder as transaction 1, which ILoadExtCallBackStub.onTransact unpacks in
 * the same order.
 */
package ks.cm.antivirus.neweng.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ILoadExtCallBackProxy
  implements ILoadExtCallBack
{
    private IBinder remote;

    ILoadExtCallBackProxy(IBinder binder)
    {
        remote = binder;
    }

    public IBinder asBinder()
    {
        return remote;
    }

    public void loadExt(String stringArg, long longArg, int intArg, boolean boolArg)
        throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            // The descriptor token and the field order must match exactly what the stub enforces
            // and reads.
            data.writeInterfaceToken("ks.cm.antivirus.neweng.service.ILoadExtCallBack");
            data.writeString(stringArg);
            data.writeLong(longArg);
            data.writeInt(intArg);
            // The boolean travels as an int, 1 for true and 0 for false.
            data.writeInt(((boolArg) ? 1 : 0));
            // Flag 0 makes the call synchronous; readException rethrows any exception the remote
            // side wrote into the reply.
            remote.transact(1, data, reply, 0);
            reply.readException();
        }
        finally
        {
            // Both parcels go back to the pool even if transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
