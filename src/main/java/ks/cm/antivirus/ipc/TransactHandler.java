/*
 * Callback that SocketRequestBinder.handleRequest invokes with each unpacked remote call.
 */
package ks.cm.antivirus.ipc;

import android.os.Parcel;
import android.os.RemoteException;

public interface TransactHandler {
	/**
	 * 处理远程调用
	 */
	boolean dispatch(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
