/*
 * Singleton that holds scan callbacks keyed by string and fires them when RemoteDataManager first
 * reports that its data has loaded. start registers the listener with RemoteDataManager, and stop
 * removes it. The loaded flag ensures that only the first onLoaded leads to notification. Each
 * callback that fires is removed afterwards, so it is told at most once.
 */
package ks.cm.antivirus.neweng.service;

import android.content.Context;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ks.cm.antivirus.c.CallbackMap;
import ks.cm.antivirus.remotedata.RemoteDataListener;
import ks.cm.antivirus.remotedata.RemoteDataManager;

public class ScanCallbackHub {
	private static ScanCallbackHub sInstance;
    private final Map<String, IScanCallback> callbacks = new CallbackMap<String, IScanCallback>();
	private final Context context;
    private RemoteDataManager remoteData;
	
	private final RemoteDataListener listener = new RemoteDataListener() {		
        @Override
        public void onIntChanged(String key, boolean defaultChanged, int value) {
        }

        @Override
        public void onBooleanChanged(String key, boolean value) {
        }

        @Override
        public void onLoaded() {
            // After the first onLoaded, later ones are ignored, even across stop and start,
            // because loaded is never reset.
            if (!loaded) {
                loaded = true;
                ScanCallbackHub.this.notifyCallbacks();
            }
        }
	};

    boolean loaded = false;

	private ScanCallbackHub(Context ctx) {
		context = ctx;
	}

	/**
	 * ctx is used only on the first call; later calls return the existing hub.
	 */
	public static synchronized ScanCallbackHub getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new ScanCallbackHub(ctx);
		}

		return sInstance;
	}

    void start() {
        remoteData = RemoteDataManager.getInstance();
        remoteData.addListener(listener);
    }

    void stop() {
    	// Relies on start having run first, because remoteData is assigned there.
    	remoteData.removeListener(listener);
    }
    
    final synchronized void notifyCallbacks() {
        if (!callbacks.isEmpty()) {
            // Fired keys are collected and removed after the loop, so the map is not changed while
            // its keySet is being iterated.
            Set<String> toRemove = new HashSet<String>();
            Set<String> callbacksKeys = callbacks.keySet();
            for (String key : callbacksKeys) {
                IScanCallback callback = callbacks.get(key);
                // Entries with null values are neither called nor removed.
                if (null != callback) {
                    toRemove.add(key);
                    callback.onComplete();
                }
            }

            for (String element : toRemove) {
                callbacks.remove(element);
            }
        }
    }
}
