/*
 * Server side of ILoadExtCallBack. Subclasses implement loadExt, and onTransact unpacks each
 * incoming Parcel and dispatches it to loadExt. asInterface turns an IBinder into an
 * ILoadExtCallBack. It returns the local object when queryLocalInterface finds one and wraps the
 * binder in an ILoadExtCallBackProxy otherwise.
 */
package ks.cm.antivirus.neweng.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ILoadExtCallBackStub
  extends Binder
  implements ILoadExtCallBack
{

    /**
     * A null binder gives a null callback rather than a proxy.
     */
    public static ILoadExtCallBack asInterface(IBinder binder)
    {
        ILoadExtCallBack callback;
        if(binder == null)
        {
            callback = null;
        } else
        {
            // A local implementation is used directly, so same-process calls skip parceling.
            IInterface localInterface = binder.queryLocalInterface("ks.cm.antivirus.neweng.service.ILoadExtCallBack");
            if(localInterface != null && (localInterface instanceof ILoadExtCallBack))
                callback = (ILoadExtCallBack)localInterface;
            else
                callback = new ILoadExtCallBackProxy(binder);
        }
        return callback;
    }

    public boolean onTransact(int transactCode, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
        boolean handled;
        switch(transactCode)
        {
        default:
            // Codes other than 1 and INTERFACE_TRANSACTION fall back to Binder's default handling.
            handled = super.onTransact(transactCode, data, reply, flags);
            break;
        case 1:
            // enforceInterface rejects a parcel whose token is not this descriptor; the fields are
            // then read in the order the proxy writes them.
            data.enforceInterface("ks.cm.antivirus.neweng.service.ILoadExtCallBack");
            String stringArg = data.readString();
            long longArg = data.readLong();
            int intArg = data.readInt();
            boolean boolArg;
            // Any nonzero int decodes to true.
            if(data.readInt() != 0)
                boolArg = true;
            else
                boolArg = false;
            loadExt(stringArg, longArg, intArg, boolArg);
            // Writing no exception lets the proxy's readException return normally.
            reply.writeNoException();
            handled = true;
            break;
        // Answers descriptor queries with the interface name.
        case IBinder.INTERFACE_TRANSACTION:
            reply.writeString("ks.cm.antivirus.neweng.service.ILoadExtCallBack");
            handled = true;
            break;
        }
        return handled;
    }
}
