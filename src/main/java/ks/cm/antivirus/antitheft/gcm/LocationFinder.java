/*
 * Finds the device's location by combining cached last-known fixes with live updates from every
 * provider, and sends interim fixes and one final result to a LocationCallback. start() reports
 * the best cached fix at once, subscribes the shared listener to all providers and posts a timeout
 * on the main looper. The listener keeps the best fix according to isBetterLocation and finishes
 * as soon as a fix is more accurate than maxAccuracy; otherwise the timeout finishes with whatever
 * fix is held. The fixed flag, checked under the instance lock and never reset, lets
 * onLocationResult be sent at most once per instance.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.antitheft.AntiTheftUtils;

public class LocationFinder implements LocationProvider {
	@SuppressWarnings("unused")
	private static final String TAG = LocationFinder.class.getSimpleName();

	private Context context;
	private long timeoutMs;
	int maxAccuracy;
	Location lastLocation;
	LocationCallback callback;

	LocationManager locationManager;
	Handler handler;

	/**
	 * Set once a final result has been sent; the listener and the timeout both check it under the
	 * instance lock, so only the first of them reports.
	 */
	boolean fixed = false;
	boolean gpsRequested = false;
	/**
	 * Time of the best cached fix reported at start, or -1 when there was none; the final result
	 * compares against it to tell whether that cached fix is still the one being delivered.
	 */
	long lastLocationTime = -1;

	Runnable timeoutTask;

	@Override
	public synchronized void start(Context context, LocationCallback callback,
			long timeout, int maxAccuracy, int priority, Looper looper) {
		// Assertions run only when they are enabled, so a null context or callback otherwise fails
		// later, in requestProviderUpdates or on the first delivery.
		assert context != null;
		assert callback != null;
		this.context = context;
		this.callback = callback;
		this.timeoutMs = timeout;
		this.maxAccuracy = maxAccuracy;
		try {
			requestProviderUpdates();
			scheduleTimeout();
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown after logging, so the caller sees the failure; when provider setup throws,
			// no timeout is scheduled.
			throw e;
		}
	}

	@Override
	public synchronized void stop() {
		// Removes both the listener and the timeout so neither fires after stop; fixed is left
		// unchanged.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		if (handler != null) {
			handler.removeCallbacks(timeoutTask);
		}
	}

	/**
	 * Folds the list through isBetterLocation in list order, so the winner can depend on order; an
	 * empty list gives null.
	 */
	private static Location pickBestLocation(List<Location> locations) {
		Location bestLocation = null;
		for (Location location : locations) {
			if (isBetterLocation(location, bestLocation)) {
				bestLocation = location;
			}
		}
		return bestLocation;
	}

	private void requestProviderUpdates() {
		assert context != null;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			throw new NullPointerException(locationManager + " is null");
		}

		try {
			List<String> providers = locationManager.getAllProviders();

			List<Location> locations = new ArrayList<Location>();
			for (int i = 0; i < providers.size(); i++) {
				// Cached fixes are gathered from all providers, enabled or not, and only the
				// non-null ones are compared.
				Location location = locationManager.getLastKnownLocation(providers.get(i));
				if (location != null) {
					locations.add(location);
				}
			}
			if (locations.isEmpty() == false) {
				lastLocation = pickBestLocation(locations);
				// The cached fix is sent as an interim update flagged true before any live update
				// can arrive.
				callback.onLocationUpdate(lastLocation, true);
				lastLocationTime = lastLocation.getTime();
			}

			for (int i = 0; i < providers.size(); i++) {
				// GPS gets a 20 m minimum distance only when it is enabled; every other provider,
				// including a disabled GPS, is polled every 500 ms with no distance limit, and
				// gpsRequested stays false for it.
				if (providers.get(i).equalsIgnoreCase("gps") && AntiTheftUtils.isGpsEnabled(context)) {
					locationManager.requestLocationUpdates("gps",
							500, 20, locationListener, Looper.getMainLooper());
					gpsRequested = true;
				} else {
					locationManager.requestLocationUpdates(providers.get(i),
							500, 0, locationListener, Looper.getMainLooper());
				}
			}

		} catch (Exception e) {
			throw e;
		}
	}

	private boolean scheduleTimeout() {
		handler = new Handler(Looper.getMainLooper());
		timeoutTask = new Runnable() {
			@Override
			public void run() {
				synchronized (LocationFinder.this) {
					if (fixed == false) {
						fixed = true;
						if (lastLocation != null) {
							// The last argument is true when the best fix is still the cached one
							// from start, e.g. lastLocationTime 1000 and lastLocation.getTime()
							// 1000.
							callback.onLocationResult(lastLocation, LocationFailureReason.TimeOut,
									lastLocationTime == lastLocation.getTime());
						} else {
							callback.onLocationResult(lastLocation, LocationFailureReason.TimeOut, false);
						}
					}
				}
			}
		};

		// Long.MAX_VALUE means no timeout: the task is built but never posted, so only a fix
		// better than maxAccuracy ends the search.
		if (timeoutMs != Long.MAX_VALUE) {
			handler.postDelayed(timeoutTask, timeoutMs);
		}
		return true;
	}

	/**
	 * A fix more than two minutes newer always wins and one more than two minutes older always
	 * loses. Inside that window, a more accurate fix wins, and a newer fix wins unless it is less
	 * accurate. A newer fix from the same provider still wins if its accuracy radius is at most
	 * 200 m worse. Example: a fix 60 s newer with accuracy 150 against 50 from the same provider
	 * gives a delta of 100 and is accepted; from a different provider it is rejected.
	 */
	public static boolean isBetterLocation(Location location,
			Location currentBestLocation) {
		if (location == null) {
			// No new location to compare
			return false;
		}

		if (currentBestLocation == null) {
			// A new location is always better than a non-existent location
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		final long delta = 1000 * 60 * 2;
		boolean isSignificantlyNewer = timeDelta > delta;
		boolean isSignificantlyOlder = timeDelta < -delta;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location,
		// use the new location
		if (isSignificantlyNewer) {
			return true;
			// If the new location is more than two minutes older,
			// it must be worse
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same provider
		boolean isFromSameProvider = equalProviders(location.getProvider(),
				currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and
		// accuracy
		if (isMoreAccurate) {
			return true;
		} else if (isNewer && !isLessAccurate) {
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) {
			return true;
		}
		return false;
	}

	/** Checks whether two providers are the same */
	private static boolean equalProviders(String provider1, String provider2) {
		// Two null providers count as the same provider.
		return provider1 == null ? provider2 == null : provider1
				.equals(provider2);
	}

	final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			synchronized (LocationFinder.this) {
				if (fixed == false) {
					if (location != null && isBetterLocation(location, lastLocation)) {
						lastLocation = location;
						// Only accuracy strictly below maxAccuracy ends the search: with
						// maxAccuracy 50, a 30 m fix finishes it, while a 50 m fix is only an
						// interim update.
						if (lastLocation.getAccuracy() < maxAccuracy) {
							fixed = true;
							handler.removeCallbacks(timeoutTask);
							// The last argument is true only when the final fix has the same time
							// as the cached fix reported at start.
							callback.onLocationResult(lastLocation,
									LocationFailureReason.MoreAccurcy,
									lastLocation != null ? (lastLocation
											.getTime() == lastLocationTime)
											: lastLocationTime > -1);
						} else {
							callback.onLocationUpdate(lastLocation, false);
						}
					}
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			synchronized (LocationFinder.this) {
				try {
					// Subscribes GPS when it becomes enabled unless gpsRequested is already set,
					// with no distance limit; any failure is swallowed so the listener never
					// throws.
					if (provider.equalsIgnoreCase("gps") && !gpsRequested) {
						locationManager.requestLocationUpdates("gps", 500,
								0, locationListener, Looper.getMainLooper());
						gpsRequested = true;
					}
				} catch (Throwable t) {
				}
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
}
