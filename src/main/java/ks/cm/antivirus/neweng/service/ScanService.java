/*
 * Android service for scan requests that ends itself through a countdown. onCreate starts
 * ScanCallbackHub and restarts the process-wide ExitTimer with a ServiceStopper, which stops the
 * service and then the process when time runs out. onStart records the start id that this stop
 * uses. onBind returns null, so binding clients receive no binder.
 */
package ks.cm.antivirus.neweng.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import ks.cm.antivirus.common.utils.PackageInfoCache;

public class ScanService extends Service {
	
    static final String ACTION_SCAN = "ks.cm.antivirus.watcher.ACTION_EXAM.SECURITY";
    
    /**
     * -1 means onStart has not run yet, in which case ServiceStopper falls back to plain stopSelf.
     */
    int mStartId = -1;
	private final ServiceStopper mStop = new ServiceStopper(this);
	private final IBinder.DeathRecipient mScanRecipient = new IBinder.DeathRecipient() {

		@Override
		public void binderDied() {
		}
	};

    @Override public void onCreate() {
    	ScanCallbackHub.getInstance(this).start();    	
    	
		super.onCreate();
		// start a timer that stops this service when it runs out
        ExitTimer exitTimer = ExitTimer.getInstance(mStop, getApplicationContext());
        // Cancels any countdown still running in this process, so each onCreate starts a full 300
        // s.
        exitTimer.restartTimer();
    }
	
    @Override public void onStart(Intent intent, int startId) {
        // Keeps only the latest start id.
        mStartId = startId;
        super.onStart(intent, startId);
    }

    /**
     * Releases the scan engine, removes the hub's RemoteDataManager listener and unregisters the
     * package receiver before the base class teardown.
     */
    @Override public void onDestroy() {
    	com.antiy.sdk.ScanEngine.getInstance(getApplicationContext()).release();
    	ScanCallbackHub.getInstance(this).stop();
		PackageInfoCache.getInstance().unregisterPackageReceiver();
		super.onDestroy();
    }

	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		IBinder.DeathRecipient recipt = null;
		// A death recipient is chosen only for ACTION_SCAN binds.
		if (ACTION_SCAN.equals(action)) {
			recipt = mScanRecipient;
		}
		// no token is available, so the recipient is never linked
		IBinder token = null;
		
		if (null != token) {
			try {
				token.linkToDeath(recipt, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Binding clients always get a null binder.
		return null;
	}


    @Override
    public boolean onUnbind(Intent intent) {
    	// Returning true asks Android to call onRebind when clients bind again.
    	return true;
    }
}
