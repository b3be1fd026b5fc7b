/*
 * Binder interface with one call, loadExt, which carries a string, a long, an int and a boolean
 * across processes.
 */
package ks.cm.antivirus.neweng.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILoadExtCallBack extends IInterface {
    public void loadExt(String stringArg, long longArg, int intArg, boolean boolArg) throws RemoteException;
}
