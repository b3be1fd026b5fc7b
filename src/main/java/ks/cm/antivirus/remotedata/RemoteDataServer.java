package ks.cm.antivirus.remotedata;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The defend-service side of the remote data: a binder that hands out the settings the service
 * keeps (READ) and takes changes to them (WRITE), for clients that bind the service with
 * IsRemoteDataBind.
 */
public class RemoteDataServer {
    public static final String DESCRIPTOR = "ks.cm.antivirus.remotedata.RemoteData";
    public static final int TRANSACTION_READ = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_WRITE = IBinder.FIRST_CALL_TRANSACTION + 1;

    private static final RemoteDataServer sInstance = new RemoteDataServer();

    private final Bundle mValues = new Bundle();

    private final Binder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_READ:
                    data.enforceInterface(DESCRIPTOR);
                    synchronized (mValues) {
                        reply.writeBundle(new Bundle(mValues));
                    }
                    return true;
                case TRANSACTION_WRITE:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle changes = data.readBundle(getClass().getClassLoader());
                    if (changes != null) {
                        synchronized (mValues) {
                            mValues.putAll(changes);
                        }
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    public static RemoteDataServer getInstance() {
        return sInstance;
    }

    public IBinder getBinder() {
        return mBinder;
    }
}
