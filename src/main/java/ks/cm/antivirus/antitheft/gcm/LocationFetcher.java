/*
 * Obtains a device location through the Google Play services fused location provider and reports
 * it to a LocationCallback. start checks its arguments, then builds and connects a
 * GoogleApiClient. onConnected offers the provider's last known location, requests up to two
 * updates every five seconds and arms a timeout on a main-looper handler. Each candidate passes
 * through handleLocation, which keeps only better fixes and finishes once a fix is accurate
 * enough; the timeout and connection failure also finish through deliverLocation. Delivering a
 * result does not release anything, so stop must be called to remove updates, disconnect and
 * cancel the timer.
 */
package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationFetcher implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, LocationProvider {

	private static final String TAG = LocationFinder.class.getSimpleName();

	private LocationCallback callback;

	/**
	 * Milliseconds before the timeout result fires; Long.MAX_VALUE disables the timer.
	 */
	private long timeout;

	/**
	 * Accuracy radius in meters; a live update strictly below it ends the request.
	 */
	private int accuracyThreshold;

	private GoogleApiClient apiClient;

	/**
	 * Shared by all instances: incremented in start and decremented in stop.
	 */
	private static long activeRequests = 0;

	/** -1 means unknown */
	private long lastFixTime = -1;

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Priority passed to LocationRequest.setPriority; start replaces this default with the
	 * caller's value.
	 */
	private int priority = 100;

	/**
	 * Best fix seen so far; each new candidate is compared against it, and timeout or failure
	 * deliver it as is, possibly null.
	 */
	Location lastLocation;
	private Looper looper;

	private static boolean DEBUG = false;

	@Override
	public void start(Context context, LocationCallback callback, long timeout, int accuracyThreshold, int priority,
			Looper looper) {
		if (context == null) {
			throw new IllegalArgumentException("forget Context?");
		}
		if (callback == null) {
			throw new IllegalArgumentException("forget Callback?");
		}
		// Play services must report SUCCESS, otherwise start throws before any field is set.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			throw new IllegalArgumentException("no Google Play Service!");
		}
		this.callback = callback;
		this.timeout = timeout;
		this.accuracyThreshold = accuracyThreshold;
		this.priority = priority;
		this.apiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		if (this.apiClient == null)
			throw new IllegalArgumentException("cannot instantiate ApiClient Instance!");
		this.looper = looper;
		// connect is asynchronous; the flow continues in onConnected or onConnectionFailed.
		this.apiClient.connect();
		activeRequests++;
		if (DEBUG) {
		}
	}

	@Override
	public void stop() {
		activeRequests--;
		if (DEBUG) {
		}
		if (DEBUG) {
		}
		// Cancelling the timer first keeps a pending timeout from delivering after stop.
		cancelTimeout();
		if (this.apiClient != null) {
			FusedLocationProviderApi api = LocationServices.FusedLocationApi;
			// Updates can only be removed while the client is connected.
			if (api != null && this.apiClient.isConnected()) {
				if (DEBUG) {
				}
				api.removeLocationUpdates(this.apiClient, this);
			}
			if (this.apiClient.isConnected() || this.apiClient.isConnecting()) {
				this.apiClient.disconnect();
			}
			// With the client cleared, a later stop or a late onConnected skips all API calls.
			this.apiClient = null;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Delivers whatever fix is cached, possibly null, with NoLocationService.
		deliverLocation(lastLocation, LocationFailureReason.NoLocationService);
	}

	@Override
	public void onConnected(Bundle data) {
		FusedLocationProviderApi api = LocationServices.FusedLocationApi;

		if (api != null && this.apiClient != null) {
			// The last known location is treated as a last-location candidate, which only raises
			// an update flagged true and records lastFixTime; it never ends the request.
			handleLocation(api.getLastLocation(this.apiClient), true);
		}
		LocationRequest lr = LocationRequest.create();
		// At most two updates, requested every 5000 ms, with the caller's priority.
		lr.setNumUpdates(2);
		lr.setPriority(priority);
		lr.setInterval(5000L);
		if (api != null && this.apiClient != null) {
			if (DEBUG) {
			}
			try {
				if (looper != null) {
					api.requestLocationUpdates(this.apiClient, lr, this, looper);
				} else {
					api.requestLocationUpdates(this.apiClient, lr, this);
				}
			} catch (Exception e) {
				// ignore
			}

			// The timer is armed even when requesting updates threw, so the caller still gets a
			// timeout result.
			scheduleTimeout();
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onLocationChanged(Location location) {
		handleLocation(location, false);
	}

	/**
	 * Drops any fix that LocationFinder.isBetterLocation rejects against the current best. For a
	 * live update, an accuracy of 30 m against a threshold of 50 delivers a final result with
	 * MoreAccurcy, while 80 m only raises an interim update.
	 */
	private void handleLocation(Location newFix, boolean isLastLocation) {
		if (!LocationFinder.isBetterLocation(newFix, lastLocation))
			return;
		lastLocation = newFix;
		if (isLastLocation) {
			callback.onLocationUpdate(lastLocation, true);
			lastFixTime = newFix.getTime();
		} else {
			if (newFix.getAccuracy() < accuracyThreshold) {
				deliverLocation(lastLocation, LocationFailureReason.MoreAccurcy);
			} else {
				callback.onLocationUpdate(lastLocation, false);
			}
		}
	}

	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (timeoutRunnable != null) {
				deliverLocation(lastLocation, LocationFailureReason.TimeOut);
			}
		}
	};

	/**
	 * Cancels any pending timer before posting, so only one timeout is ever queued.
	 */
	private void scheduleTimeout() {
		cancelTimeout();
		if (timeout < Long.MAX_VALUE) {
			handler.postDelayed(timeoutRunnable, timeout);
		}
	}

	private void cancelTimeout() {
		if (timeoutRunnable != null) {
			handler.removeCallbacks(timeoutRunnable);
		}
	}

	/**
	 * locationIsFix tells the callback whether the result is the recorded last known location: a
	 * non-null location counts when its time equals lastFixTime, a null one whenever any last
	 * known fix was recorded.
	 */
	private void deliverLocation(Location location, LocationFailureReason reason) {
		boolean locationIsFix = true;
		if (location != null) {
			locationIsFix = (location.getTime() == lastFixTime);
		} else {
			locationIsFix = lastFixTime > -1 ? true : false;
		}

		callback.onLocationResult(location, reason, locationIsFix);
		// Cancelling after the callback keeps a timeout from delivering a second result.
		cancelTimeout();
	}
}
