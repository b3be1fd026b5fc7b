package com.drarivik.user.core.sdk.ssologin;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 单点登录的接口: what one app tells another about the account it is signed in with. SSOLoginStub
 * serves it from a bound service, SSOLoginProxy reads it across the binder (transaction codes 1-9
 * in the order below).
 */
public interface ISSOLogin extends IInterface {
    String getAppId() throws RemoteException;

    String getPackageName() throws RemoteException;

    String getSignature() throws RemoteException;

    int getLoginType() throws RemoteException;

    String getAccountName() throws RemoteException;

    String getUserId() throws RemoteException;

    String getNickname() throws RemoteException;

    String getToken() throws RemoteException;

    Bitmap getIcon() throws RemoteException;
}
