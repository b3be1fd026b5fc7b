package ks.cm.antivirus.remotedata;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.defend.DefendService;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * The client side of the remote data: while a page that needs the defend service's settings is
 * shown, the service is bound (IsRemoteDataBind) and its settings are read; listeners hear when
 * they are loaded and when a value changes. It also gives the anti-theft screens the account
 * and push registration steps (getService, getPushManager), which the defend service completes.
 */
public class RemoteDataManager {
    private static final RemoteDataManager sInstance = new RemoteDataManager();

    private final List<RemoteDataListener> mListeners = new ArrayList<RemoteDataListener>();
    private final Bundle mValues = new Bundle();
    private IBinder mBinder;
    private int mShownPages;
    private boolean mBinding;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (RemoteDataManager.this) {
                mBinder = service;
                mBinding = false;
            }
            load();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (RemoteDataManager.this) {
                mBinder = null;
            }
        }
    };

    public static RemoteDataManager getInstance() {
        return sInstance;
    }

    /**
     * The anti-theft account kept for the defend service.
     */
    public static class AntitheftService {
        public void clearAccount() throws RemoteException {
            GlobalPref.getInstance().setAntiThiefGcmEmail("");
            GlobalPref.getInstance().setAntiThiefGcmRegId("");
        }

        /**
         * The new account registers for push again, with a new registration id.
         */
        public void changeAccount(String account) throws RemoteException {
            GlobalPref.getInstance().setAntiThiefGcmEmail(account);
            GlobalPref.getInstance().setAntiThiefGcmRegId("");
            sInstance.getPushManager().register();
        }

        public void setPassword(String password) throws RemoteException {
            GlobalPref.getInstance().setUnlockPassword(password);
        }
    }

    /**
     * Push registration: the defend service registers when started on its default path
     * (DefendService.onStartCommand) and hands the registration id on.
     */
    public static class PushManager {
        public void register() {
            Context ctx = context();
            Intent intent = new Intent(ctx, DefendService.class);
            intent.putExtra(DefendService.EXTRA_SERVICE_CALLER, DefendService.CALLER_DEFEND_SERVICE_CTRL);
            ctx.startService(intent);
        }

        public void unregister() {
            GlobalPref.getInstance().setAntiThiefGcmRegId("");
            GCMRegistrar.setRegisteredOnServer(context(), false);
        }
    }

    private final AntitheftService mService = new AntitheftService();
    private final PushManager mPushManager = new PushManager();

    public AntitheftService getService() {
        return mService;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }

    /**
     * Binds the defend service; the listener (may be null) hears when its settings are loaded.
     */
    public void bind(RemoteDataListener listener) {
        bindCallback(listener);
    }

    public void bindCallback(RemoteDataListener listener) {
        addListener(listener);
    }

    public void unbindCallback(RemoteDataListener listener) {
        removeListener(listener);
        synchronized (this) {
            mShownPages++;
        }
        onPageHide(null);
    }

    /**
     * The listener becomes the only one (none for null).
     */
    public synchronized void setCallback(RemoteDataListener listener) {
        mListeners.clear();
        if (listener != null) {
            addListener(listener);
        }
    }

    /**
     * Reads the settings again (binding first when needed); the listener hears onLoaded.
     */
    public void refresh(RemoteDataListener listener) {
        IBinder binder;
        synchronized (this) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
            binder = mBinder;
        }
        if (binder == null) {
            bindService();
        } else {
            new Thread("RemoteDataManager.refresh") {
                @Override
                public void run() {
                    load();
                }
            }.start();
        }
    }

    public synchronized void addListener(RemoteDataListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (mBinder == null) {
            bindService();
        }
    }

    public synchronized void removeListener(RemoteDataListener listener) {
        mListeners.remove(listener);
    }

    /**
     * A page that shows remote data came to the front: the service is bound while any is shown.
     */
    public void onPageShow(Activity page) {
        synchronized (this) {
            mShownPages++;
            if (mBinder != null) {
                return;
            }
        }
        bindService();
    }

    public void onPageHide(Activity page) {
        boolean unbind;
        synchronized (this) {
            mShownPages = Math.max(0, mShownPages - 1);
            unbind = mShownPages == 0 && mListeners.isEmpty() && (mBinder != null || mBinding);
            if (unbind) {
                mBinder = null;
                mBinding = false;
            }
        }
        if (unbind) {
            try {
                context().unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                // not bound
            }
        }
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return mValues.getBoolean(key, defValue);
    }

    public synchronized int getInt(String key, int defValue) {
        return mValues.getInt(key, defValue);
    }

    /**
     * Writes a value into the service's settings and tells the listeners.
     */
    public void putBoolean(String key, boolean value) {
        Bundle change = new Bundle();
        change.putBoolean(key, value);
        if (write(change)) {
            List<RemoteDataListener> listeners;
            synchronized (this) {
                mValues.putBoolean(key, value);
                listeners = new ArrayList<RemoteDataListener>(mListeners);
            }
            for (RemoteDataListener l : listeners) {
                l.onBooleanChanged(key, value);
            }
        }
    }

    public void putInt(String key, int value) {
        Bundle change = new Bundle();
        change.putInt(key, value);
        if (write(change)) {
            List<RemoteDataListener> listeners;
            boolean defaultChanged;
            synchronized (this) {
                defaultChanged = !mValues.containsKey(key);
                mValues.putInt(key, value);
                listeners = new ArrayList<RemoteDataListener>(mListeners);
            }
            for (RemoteDataListener l : listeners) {
                l.onIntChanged(key, defaultChanged, value);
            }
        }
    }

    private void bindService() {
        synchronized (this) {
            if (mBinding) {
                return;
            }
            mBinding = true;
        }
        Context ctx = context();
        Intent intent = new Intent(ctx, DefendService.class);
        intent.putExtra("IsRemoteDataBind", true);
        if (!ctx.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            synchronized (this) {
                mBinding = false;
            }
        }
    }

    void load() {
        IBinder binder;
        synchronized (this) {
            binder = mBinder;
        }
        if (binder == null) {
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Bundle values = null;
        try {
            data.writeInterfaceToken(RemoteDataServer.DESCRIPTOR);
            binder.transact(RemoteDataServer.TRANSACTION_READ, data, reply, 0);
            values = reply.readBundle(getClass().getClassLoader());
        } catch (RemoteException e) {
            // service gone; stays unloaded
        } finally {
            data.recycle();
            reply.recycle();
        }
        if (values == null) {
            return;
        }
        List<RemoteDataListener> listeners;
        synchronized (this) {
            mValues.clear();
            mValues.putAll(values);
            listeners = new ArrayList<RemoteDataListener>(mListeners);
        }
        for (RemoteDataListener l : listeners) {
            l.onLoaded();
        }
    }

    private boolean write(Bundle change) {
        IBinder binder;
        synchronized (this) {
            binder = mBinder;
        }
        if (binder == null) {
            return false;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(RemoteDataServer.DESCRIPTOR);
            data.writeBundle(change);
            return binder.transact(RemoteDataServer.TRANSACTION_WRITE, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            return false;
        } finally {
            data.recycle();
        }
    }

    private static Context context() {
        return MobileDubaApplication.getInstance().getApplicationContext();
    }
}
