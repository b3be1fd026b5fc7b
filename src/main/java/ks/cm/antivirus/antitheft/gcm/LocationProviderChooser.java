/*
 * Starts location providers in providerOrder and keeps the first whose start does not throw. A
 * provider that throws is stopped and the next one is tried. If all of them throw, no error
 * reaches the caller and provider holds the last one tried.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;
import android.os.Looper;

public class LocationProviderChooser {
	private LocationProvider provider;

	private static final String TAG = LocationProviderChooser.class.getSimpleName();


	/**
	 * Codes are read in start: 3 creates LocationFetcher, 1 creates GmsLocationProvider, and any
	 * other value creates LocationFinder.
	 */
	static final int[] providerOrder = new int[] {
			3, // LocationFetcher
			1, // GmsLocationProvider
			2, // LocationFinder
	};


	public void start(Context ctx, LocationCallback cb, long timeoutMillis, int exitAccuracy, int priority, Looper looper) {
		for (int priorityVal : providerOrder) {
			try {
				if (1 == priorityVal) {
					provider = new GmsLocationProvider();
				} else if (3 == priorityVal){
					provider = new LocationFetcher();
				}else
				{
					provider = new LocationFinder();
				}

				provider.start(ctx, cb, timeoutMillis, exitAccuracy, priority, looper);
				return;
			} catch (Exception e) {
				// The failed provider is stopped so anything it set up before throwing is
				// released.
				stop();
            }
		}
	}

	public void stop() {
		if (provider != null) {
			try {
				provider.stop();
			} catch (Exception e1) {

			}
		}
	}


}
